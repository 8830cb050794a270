/*
 * An AnimationDrawable subclass that builds a second, inner AnimationDrawable from the first two
 * frame resources, installs that inner drawable on the given ImageView, and forwards setOneShot,
 * start and stop to it. No frames are ever added to the outer drawable, so visible playback comes
 * from the inner one. running keeps repeated start or stop calls from restarting or re-stopping
 * the inner animation.
 */
package com.dordavia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class SpriteDrawable extends android.graphics.drawable.AnimationDrawable {
    //是否在播放动画标识
    private boolean running;
    //动画总帧数 目前是硬编码 2
    private int frameCount;
    //日志标签
    private String tag;
    //上下文
    private Context context;
    //帧动画 目前是硬编码 按照2帧的模式去计算的
    private AnimationDrawable frameAnimation;


////////////////////  config  ////////


    //是否只播放一次
    private boolean oneShot;

    //当前是动画高度 单帧
    private int frameHeight;

    //当前是动画的宽度单帧
    private int frameWidth;

    //每帧切换时间
    private int frameDuration;


    public SpriteDrawable(Context context, ImageView imageView, int frameResIds[]) {
        super();
        this.tag = "SpriteUtil";
        this.context = null;
        this.frameAnimation = null;
        this.oneShot = false;
        this.frameHeight = 0;
        this.frameWidth = 0;
        this.frameDuration = 500;
        this.running = false;

        // Returning early leaves context and frameAnimation null, so start, stop and setOneShot
        // later act only on the outer drawable.
        if (context == null || imageView == null) {
            return;
        }


        this.context = context;


        Bitmap  empBitmap;
        int  empSize;


        // 取第一帧信息作为默认信息
        empBitmap = BitmapFactory.decodeResource(context.getResources(), frameResIds[0]);

        // frameDuration drops from the default 500 to 150 ms before any frame is added, so each
        // inner frame shows for 150 ms.
        this.frameCount = 2;
        this.frameDuration = 150;
        //初始帧动画
        this.frameAnimation = new AnimationDrawable();

        //获取图片密度
        empSize = empBitmap.getDensity();

        //ToDO frameCount 目前是硬编码 2

        this.frameWidth = empBitmap.getScaledWidth(empSize) / this.frameCount;
        // Example: a first bitmap 200 px wide at its own density gives frameWidth 100 and
        // frameHeight equal to its full height.
        this.frameHeight = empBitmap.getScaledHeight(empSize);


        // frameResIds must hold at least two ids; each id supplies a whole frame, and a null
        // drawable is skipped, which can leave a single-frame animation.
        for (int i = 0; i < 2; ++i) {
            Drawable tempDraw = context.getResources().getDrawable(frameResIds[i]);
            if (tempDraw == null)
               continue;

            this.frameAnimation.addFrame(tempDraw, this.frameDuration);
        }


        //是否只播放1次
        this.frameAnimation.setOneShot(this.oneShot);
        //释放位图
        empBitmap.recycle();



        imageView.setImageDrawable(this.frameAnimation);
    }

    @Override
    public final void setOneShot(boolean oneShot) {
        super.setOneShot(oneShot);
        this.oneShot = oneShot;
        // frameAnimation is null when the constructor returned early, so only the outer drawable
        // and the field change then.
        if (frameAnimation != null) {
            this.frameAnimation.setOneShot(oneShot);
        }
    }

    @Override
    public final void start() {
        // The outer super.start runs on every call; the inner animation starts only on the first
        // call after construction or a stop.
        super.start();
        if (this.context != null && this.frameAnimation != null && !this.running) {
            this.running = true;
            this.frameAnimation.start();
        }
    }

    @Override
    public final void stop() {
        super.stop();
        if (this.context != null && this.frameAnimation != null && this.running) {
            this.running = false;
            this.frameAnimation.stop();
        }
    }


}
