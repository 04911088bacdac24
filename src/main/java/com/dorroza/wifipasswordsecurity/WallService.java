/*
 * Live wallpaper that draws a random key in green, centered on black, and redraws it every 500 ms
 * while visible. Each frame picks a mode from 0 to 7, and getKeyLength maps it to a length.
 * getKeyFlag then maps that length to a PasswordGenerator flag before generateKey is called. A
 * Handler on the engine schedules the frames, and hiding, surface destruction and engine
 * destruction stop the cycle.
 */
package com.dorroza.wifipasswordsecurity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.wifi.PasswordGenerator;

import java.util.Random;

public class WallService extends WallpaperService {
    private static final Random random = new Random();

    @Override
    public Engine onCreateEngine() {
        return new WallEngine();
    }

    private class WallEngine extends Engine {
        /**
         * drawKey re-posts drawRunnable through this handler, forming the redraw loop.
         */
        private final Handler handler = new Handler();

        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawKey();
            }
        };

        /**
         * Decides whether drawKey schedules another frame.
         */
        private boolean visible = false;

        private void drawKey() {
            SurfaceHolder surfaceHolder = getSurfaceHolder();
            Canvas canvas = null;
            try {

                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    Paint paint = new Paint();
                    paint.setTextSize(80);
                    paint.setAntiAlias(true);

                    // nextInt(8) yields 0 to 7, each of which has an explicit case in
                    // getKeyLength.
                    int keyMode= random.nextInt(8);

                    int keyLength = getKeyLength(keyMode);
                    int keyFlag = getKeyFlag(keyLength);

                    String key = PasswordGenerator.generateKey(keyLength, keyFlag);

                    // This is half the text width; for example, a 1080-wide canvas and 400-wide
                    // text give width 200 and positionX 340, centering the key. positionY is the
                    // text baseline at mid-height.
                    int width = (int) paint.measureText(key, 0, key.length()) / 2;
                    int positionX = canvas.getWidth() / 2 - width;
                    int positionY = canvas.getHeight() / 2;

                    // clear page
                    paint.setColor(Color.BLACK);
                    // Filling the whole canvas erases the previous key before drawing the new one.
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

                    paint.setColor(Color.GREEN);
                    canvas.drawText(key, positionX,positionY , paint);
                }
            } finally {

                // Runs in finally, so the locked canvas is posted even if key generation or
                // drawing throws.
                if (canvas != null)
                    surfaceHolder.unlockCanvasAndPost(canvas);
            }
            // Pending callbacks are removed first, so the direct calls from onVisibilityChanged
            // and onSurfaceChanged do not start a second 500 ms chain.
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                handler.postDelayed(drawRunnable, 500);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {

                drawKey();

            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // draw again
            drawKey();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops rescheduling once the surface is gone, since drawKey would have nothing to
            // lock.
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }

    }

    private int getKeyLength(int mode)
    {
        int keyLength;
        switch (mode)
        {
            // For example, mode 4 gives length 8 and mode 1 gives 13; default returns 10 for any
            // value outside 0 to 7.
            case 0:
                keyLength = 5;
                break;
            case 1:
                keyLength = 13;
                break;
            case 2:
                keyLength = 16;
                break;
            case 3:
                keyLength = 29;
                break;
            case 4:
                keyLength = 8;
                break;
            case 5:
                keyLength = 20;
                break;
            case 6:
                keyLength = 33;
                break;
            case 7:
                keyLength = 63;
                break;
            default:
                keyLength = 10;
                break;
        }
        return keyLength;
    }

    private int getKeyFlag(int keyLength)
    {
        // UPPERCASE stays for every length except 8, 20, 33 and 63, which switch to
        // HALF_UPPERCASE. For example, mode 1 gives length 13 and UPPERCASE, and mode 4 gives
        // length 8 and HALF_UPPERCASE.
        int flag=PasswordGenerator.UPPERCASE;

        switch (keyLength)
        {
            case 8:
                flag=PasswordGenerator.HALF_UPPERCASE;
                break;
            case 20:
                flag=PasswordGenerator.HALF_UPPERCASE;
                break;
            case 33:
                flag=PasswordGenerator.HALF_UPPERCASE;
                break;
            case 63:
                flag=PasswordGenerator.HALF_UPPERCASE;
                break;
        }

        return flag;
    }
}
