/*
 * Wraps a load listener: each successful load is passed on first, then the item's entry in the
 * owner's store is stamped with the current lastReferencedTime in milliseconds; errors pass
 * straight through.
 */
package com.ironsource.sdk.cache;

import com.ironsource.sdk.error.SdkError;
import com.ironsource.sdk.listeners.LoadListener;

import org.json.JSONObject;

public final class ReferenceTimeCallback implements LoadListener
{

  private CacheStore owner;
  private LoadListener delegate;

  public ReferenceTimeCallback(CacheStore owner, LoadListener delegate)
  {
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public final void onLoad(CacheItem cacheItem)
  {
    // Forwarding comes first, so an exception from the delegate skips the timestamp update.
    delegate.onLoad(cacheItem);
    try
    {
      // Record when the item was last referenced
      final String itemName = cacheItem.getName();
      JSONObject jsonObject = new JSONObject()
      {
        {
          put("lastReferencedTime", System.currentTimeMillis());
        }
      };
      owner.store.updateEntry(itemName, jsonObject);
    }
    catch (Exception e)
    {
      // Failures in naming, building the JSON or updating the entry are printed and swallowed, so
      // onLoad still returns normally.
      e.printStackTrace();
    }
  }

  @Override
  public final void onError(CacheItem cacheItem, SdkError error)
  {
    delegate.onError(cacheItem, error);
  }
}
