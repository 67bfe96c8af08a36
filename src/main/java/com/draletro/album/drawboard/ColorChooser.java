/*
 * Builds a color-picking strip from the tint_color.xml asset, with a row of round main-color
 * buttons and a row of rectangular shade buttons whose colors depend on the last main button
 * tapped. The constructor runs initialize, which parses the asset once into resourceArray,
 * inflates the colorchooser layout, creates both rows and restores the color saved under
 * nowPixelColor. Main taps go through applyMainColor and loadGradientRow, and shade and dialog
 * picks go through selectColor. Each of these paths updates selectedColor, tints the nowcolor
 * preview, persists the color and notifies the ColorListener. Each button's GradientDrawable is
 * kept in a map keyed by its color, so the chosen button's stroke can be turned white.
 */
package com.draletro.album.drawboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draletro.album.R;

import prefs.PreferenceStore;
import sdk.core.SdkCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ColorChooser extends LinearLayout {
    /**
     * Parsed array entries from tint_color.xml, each an object with a name and an item list.
     * initialize fills it and loadColorGroup searches it by name; it stays null in edit mode or if
     * parsing throws.
     */
    private JSONArray resourceArray;
    /**
     * Hex strings of the main palette, taken from the entry named gradient_color.
     */
    private ArrayList<String> colorStrings;

    public interface ColorListener {
        /**
         * touch is false only for the restore done in initialize and is true for every selectColor
         * call; fromDialog carries needSet, which is true only for ColorPickerDialog picks.
         */
        public void onColorChanged(ColorChooser v, boolean touch, boolean fromDialog);

        public void onConfirm(ColorChooser v);
    }

    /**
     * Creates a round button whose stroke starts in the fill color, so no ring shows until
     * updateMainStrokes whitens it. Its click applies the color and reloads the shade row from the
     * group numbered by the button's position; for example, the button at index 2 loads
     * gradient_color3.
     */
    ImageButton createMainColorButton(final int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(color);
        gd.setStroke(strokeWidth, color);
        // The map is keyed by color, so if the palette repeats a color, only the last drawable for
        // it stays reachable for stroke updates.
        mainDrawables.put(color, gd);
        ImageButton mainButton = new ImageButton(getContext());
        mainButton.setBackgroundDrawable(gd);
        int padc = (int) getResources().getDimension(R.dimen.color_w);
        mainButton.setPadding(padc, padc, padc, padc);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMainColor(color, true);
                // The index is read from the parent at click time, so it follows the order in
                // which initialize added the buttons.
                int i = ((ViewGroup) mainButton.getParent()).indexOfChild(mainButton);
                loadGradientRow(i);
            }
        });
        return mainButton;
    }

    /**
     * Creates a rectangular shade button registered in gradientDrawables. Its fixed-color click
     * listener is replaced once loadGradientRow runs after a main tap.
     */
    ImageButton createGradientButton(final int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);
        gd.setStroke(strokeWidth, color);
        gradientDrawables.put(color, gd);
        ImageButton mainButton = new ImageButton(getContext());
        mainButton.setBackgroundDrawable(gd);
        int padc = (int) getResources().getDimension(R.dimen.color_w);
        mainButton.setPadding(padc, padc, padc, padc);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(color, true, false);
            }
        });
        return mainButton;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * The last applied color, coming from a main button, a shade button, the dialog or the
     * preference restored at startup.
     */
    int selectedColor;
    ColorListener colorListener;
    /**
     * Parsed main palette, index-aligned with colorStrings and with the buttons in mainLayout.
     */
    int[] colorPalette;
    HashMap<Integer, GradientDrawable> mainDrawables = new HashMap<Integer, GradientDrawable>();
    HashMap<Integer, GradientDrawable> gradientDrawables = new HashMap<Integer, GradientDrawable>();
    /**
     * The width is zero in the layout editor, where SdkCore's app context is not consulted.
     */
    private final int strokeWidth = isInEditMode() ? 0 : (int) SdkCore.getAppContext().getResources().getDimension(R.dimen.strokeWidth);

    LinearLayout mainLayout;

    void initialize() {
        colorStrings = new ArrayList<String>();
        itemColorStrings = new ArrayList<String>();
        // In the layout editor the lists exist, but nothing is parsed or inflated.
        if (isInEditMode())
            return;
        try {
            JSONObject colorObject = XML.toJSONObject(readAsset("tint_color.xml", getContext()));
            // XML.toJSONObject turns repeated elements into JSON arrays and single ones into plain
            // values. The getJSONArray calls therefore need more than one array element, and each
            // used entry needs more than one item.
            resourceArray = colorObject.getJSONObject("resources").getJSONArray("array");

            int count = resourceArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject color = resourceArray.getJSONObject(i);
                // Only entries named gradient_color supply the main palette; if several carry that
                // name, their items are appended in order.
                if (color.getString("name").equals("gradient_color")) {
                    JSONArray colorsArray = color.getJSONArray("item");
                    for (int j = 0; j < colorsArray.length(); j++) {
                        colorStrings.add(colorsArray.getString(j));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int disc = (int) getResources().getDimension(R.dimen.color_dis);
        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // later findViewById calls find them.
        li.inflate(R.layout.colorchooser, this);
        mainLayout = (LinearLayout) findViewById(R.id.color_main);

        colorPalette = new int[colorStrings.size()];
        for (int i = 0; i < colorStrings.size(); i++) {
            // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on
            // other strings.
            colorPalette[i] = Color.parseColor(colorStrings.get(i));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = disc;
        for (int i = 0; i < colorPalette.length; i++) {
            ImageButton mainButton = createMainColorButton(colorPalette[i]);
            mainLayout.addView(mainButton, lp);
        }
        // The first palette color is the fallback when nothing has been stored yet.
        int defaultColor = colorPalette[0];
        int stored_color = PreferenceStore.getInstance().getInt("nowPixelColor", defaultColor);
        // Restores the saved color with fromTouch false, and highlights a main button only if the
        // color equals a palette entry. This also rewrites ColorlineX and nowPixelColor; the
        // listener is still null because this runs from the constructor.
        applyMainColor(stored_color, false);
        LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp2.weight = 1.0f;
        LinearLayout gradientContainer = (LinearLayout) findViewById(R.id.gradientcolor);
        // The shade row always starts from gradient_color1, whatever color was restored.
        loadColorGroup("gradient_color1");
        // The row is fixed at nine buttons, so gradient_color1 needs at least nine items; later
        // groups are loaded into these same nine buttons.
        for (int i = 0; i < gradientCount; i++) {
            final int color = Color.parseColor(itemColorStrings.get(i));
            ImageButton mainButton = createGradientButton(color);
            gradientContainer.addView(mainButton, lp2);
        }


        ImageView yes = (ImageView) findViewById(R.id.yes);
        yes.setClickable(true);
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorListener != null) {
                    colorListener.onConfirm(ColorChooser.this);
                }
            }
        });

        ImageView colorMeters = (ImageView) findViewById(R.id.colorMeters);
        colorMeters.setClickable(true);
        colorMeters.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom color picker is only available once unlocked; otherwise offer the purchase
                if (PreferenceStore.getInstance().getBoolean("unlock_all", false) || PreferenceStore.getInstance().getBoolean("unlock_colormeters", false)) {
                    // The picker's choice goes through selectColor with isgradient false, so
                    // ColorlineX keeps its value and the listener sees fromDialog true.
                    ColorPickerDialog colorPickerDialog = new ColorPickerDialog(AppState.appContext, R.style.dialog);
                    colorPickerDialog.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {

                        @Override
                        public void onColorSelected(int color) {
                            selectColor(color, false, true);
                        }
                    });
                } else {
                    BuyDialog buydialog = new BuyDialog();
                    Bundle b = new Bundle(); //设置参数
                    b.putString("scene", "CustomColors");
                    buydialog.setArguments(b);
                    // The cast requires AppState.appContext to hold the hosting Activity.
                    buydialog.show(((Activity) AppState.appContext).getFragmentManager(), "BuyDialog");
                }
            }
        });
    }

    public ColorChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Construction runs the whole setup, so parsing and inflation are done before
        // onFinishInflate runs.
        initialize();
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Reads a text asset, joining its lines with '\n'. Returns null if reading fails.
     */
    public static String readAsset(String file, Context context) throws IOException {
        // readLine drops line terminators, so a file holding a, newline, b, newline yields "a\nb"
        // with no trailing newline.
        BufferedReader reader = null;
        try {
            final StringBuilder builder = new StringBuilder();
            final InputStream is = context.getAssets().open(file);
            reader = new BufferedReader(new InputStreamReader(is));
            boolean firstLine = true;
            String line;
            while ((line = reader.readLine()) != null) {
                if (!firstLine) {
                    builder.append('\n');
                } else {
                    firstLine = false;
                }
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            // Open and read errors both end here as null, so callers never receive the declared
            // IOException from this method.
            return null;
        } finally {
            // Closing the reader also closes the wrapped asset stream, and close failures are
            // ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The number of shade buttons created in initialize.
     */
    private int gradientCount = 9;

    /**
     * Hex strings of the currently loaded shade group, shared by every shade click listener that
     * loadGradientRow sets.
     */
    private ArrayList<String> itemColorStrings;

    private void loadColorGroup(String groupName) {
        // The list is cleared first, so an unmatched group name leaves it empty instead of keeping
        // the previous row.
        itemColorStrings.clear();
        try {
            int count = resourceArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject color = resourceArray.getJSONObject(i);
                if (color.getString("name").equals(groupName)) {
                    JSONArray colorsArray = color.getJSONArray("item");
                    for (int j = 0; j < colorsArray.length(); j++) {
                        itemColorStrings.add(colorsArray.getString(j));
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Handles a main-color choice: it moves the white ring to that button, records and previews
     * the color, resets ColorlineX to -1 and saves nowPixelColor for the next startup. Shade
     * strokes are left alone; on a tap, the following loadGradientRow rebuilds them.
     */
    private void applyMainColor(int color, boolean fromTouch) {
        updateMainStrokes(color);
        selectedColor = color;
        PreferenceStore.getInstance().putInt("ColorlineX", -1);

        ImageView nowcolor = (ImageView) findViewById(R.id.nowcolor);
        nowcolor.setColorFilter(selectedColor);

        PreferenceStore.getInstance().putInt("nowPixelColor", selectedColor);
        if (colorListener != null)
            colorListener.onColorChanged(ColorChooser.this, fromTouch, false);
    }

    /**
     * Refills the existing shade buttons from group gradient_color(i+1). The loop is bounded by
     * the button count, so each group needs at least as many items as there are buttons.
     */
    private void loadGradientRow(int i) {
        loadColorGroup("gradient_color" + (i + 1));
        LinearLayout gradientContainer = (LinearLayout) findViewById(R.id.gradientcolor);
        int count = gradientContainer.getChildCount();
        // The old row's drawables are dropped so updateGradientStrokes sees only the shades now
        // shown; new strokes match their fill, so no shade is ringed after a row change.
        gradientDrawables.clear();
        for (int k = 0; k < count; k++) {
            View child = gradientContainer.getChildAt(k);
            final int position = k;
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(Color.parseColor(itemColorStrings.get(k)));
            gd.setStroke(strokeWidth, Color.parseColor(itemColorStrings.get(k)));
            gradientDrawables.put(Color.parseColor(itemColorStrings.get(k)), gd);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the shared list at click time, so the button picks its shade from
                    // whichever row is loaded at that moment.
                    selectColor(Color.parseColor(itemColorStrings.get(position)), true, false);
                }
            });
            child.setBackgroundDrawable(gd);
        }

    }

    /**
     * Resets every main ring to its own fill color, then gives the matching button a white ring; a
     * color not in the palette leaves no button highlighted.
     */
    private void updateMainStrokes(int color) {
        Iterator<Integer> iter = mainDrawables.keySet().iterator();
        while (iter.hasNext()) {
            int i = iter.next();
            mainDrawables.get(i).setStroke(strokeWidth, i);
        }
        if (mainDrawables.get(color) != null) {
            mainDrawables.get(color).setStroke(strokeWidth, Color.parseColor("#ffffff"));
        }
    }

    /**
     * Uses the same scheme for the shade row, limited to the shades now held in gradientDrawables.
     */
    private void updateGradientStrokes(int color) {
        Iterator<Integer> iter = gradientDrawables.keySet().iterator();
        while (iter.hasNext()) {
            int i = iter.next();
            gradientDrawables.get(i).setStroke(strokeWidth, i);
        }
        if (gradientDrawables.get(color) != null) {
            gradientDrawables.get(color).setStroke(strokeWidth, Color.parseColor("#ffffff"));
        }
    }

    /**
     * Handles shade and dialog picks: touch is reported as true and needSet is passed through as
     * fromDialog. Main-button rings are left as they were.
     */
    public void selectColor(int v, boolean isgradient, boolean needSet) {
        updateGradientStrokes(v);
        selectedColor = v;

        // Shade taps reset ColorlineX to -1, while dialog picks keep its value.
        if (isgradient)
            PreferenceStore.getInstance().putInt("ColorlineX", -1);
        ImageView nowcolor = (ImageView) findViewById(R.id.nowcolor);
        nowcolor.setColorFilter(selectedColor);
        PreferenceStore.getInstance().putInt("nowPixelColor", selectedColor);
        if (colorListener != null)
            colorListener.onColorChanged(ColorChooser.this, true, needSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Re-tints the preview from the stored preference, which applyMainColor already wrote
        // during initialize, so the two agree.
        ImageView nowcolor = (ImageView) findViewById(R.id.nowcolor);
        nowcolor.setColorFilter(PreferenceStore.getInstance().getInt("nowPixelColor", 0xffffff));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adds nothing to LinearLayout's measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
