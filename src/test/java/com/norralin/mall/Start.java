package com.norralin.mall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norralin.mall.view.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test: its name keeps it out of `mvn test`): starts the mall
 * server stand-in, launches the app from its launcher through the start chain, prints what the
 * main screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity main = App.launch();
        App.settle();
        View screen = main.getWindow().getDecorView();
        System.out.println("The screen shows: " + App.textsOnScreen(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File("target/start.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start.png");
    }
}
