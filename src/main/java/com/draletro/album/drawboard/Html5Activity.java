/*
 * Builds a plain white ImageView in code, loads one bundled asset into it by number, and shows it
 * whether or not loading worked.
 */
package com.draletro.album.drawboard;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Plays a sample picture: "extra" is the digit that ends its name, and picture N was imported
 * from assets sample/(N+1).png, which is shown here. Back returns to the grid.
 */
public class Html5Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        picture.setBackgroundColor(Color.WHITE);
        // Extra "4" opens sample/5.png. A missing extra becomes the string "null", and that or any
        // non-number fails to parse and lands in the catch; try-with-resources closes the stream
        // either way.
        try (InputStream in = getAssets().open("sample/" + (Integer.parseInt(String.valueOf(getIntent().getStringExtra("extra"))) + 1) + ".png")) {
            picture.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            DrawLog.logError("Html5Activity no picture for " + getIntent().getStringExtra("extra"));
        }
        // Set in both outcomes, so a missing asset leaves a blank white screen.
        setContentView(picture);
    }
}
