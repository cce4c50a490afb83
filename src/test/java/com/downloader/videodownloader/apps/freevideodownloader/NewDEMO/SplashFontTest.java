/*
 * Builds the splash screen, takes its name label and measures the label's text three ways: with
 * the label's own paint, and with two copies of it set to the bold asset font and to bold
 * sans-serif. The label passes only if the two candidate widths are far enough apart to tell apart
 * and the label's width matches the asset one.
 */
package com.downloader.videodownloader.apps.freevideodownloader.NewDEMO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.downloader.videodownloader.apps.freevideodownloader.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Real text measuring (native graphics) tells the asset font from the stock one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashFontTest {

    @Test
    public void splashTextIsDrawnInTheAssetFont() {
        AppState.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // Relies on the layout's shape: the label is the second child of the first child under the
        // content root.
        TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        String text = name.getText().toString();
        // Copying the label's paint keeps text size and other settings equal, so only the typeface
        // can change the width.
        Paint asset = new Paint(name.getPaint());
        asset.setTypeface(Typeface.create(Typeface.createFromAsset(splash.getAssets(), "app_champ_font.ttf"), Typeface.BOLD));
        Paint stock = new Paint(name.getPaint());
        stock.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        // Proves the fonts can be told apart at all: widths must differ by more than 0.5 px, or
        // the next check would pass for either font.
        assertNotEquals(stock.measureText(text), asset.measureText(text), 0.5f);
        assertEquals(asset.measureText(text), name.getPaint().measureText(text), 0.01f);
    }
}
