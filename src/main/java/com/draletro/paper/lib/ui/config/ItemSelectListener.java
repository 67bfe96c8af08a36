/*
 * Callback that receives the data item a user tapped in a list.
 */
package com.draletro.paper.lib.ui.config;

interface ItemSelectListener<Info> {
    void onSelect(Info info);
}
