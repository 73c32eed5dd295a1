/*
 * Runs a horizontal carousel. Slides sit in a row slide_dx apart, and the group's own X is shifted
 * negative so that the chosen slide lands at the screen's center. On touch down it records the
 * start point and fills a queue with (time, x) pairs. Each drag moves the group with elastic
 * limits and replaces the oldest pair. On release, the speed over that queue flings the group, and
 * it then snaps to the nearest slide. Drawing replaces the normal child pass: it draws only the
 * slides near the screen, farthest from center first, each scaled by its distance from center.
 * setup must run first, because it attaches the touch listener.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import java.util.LinkedList;

public class SliderGroup extends Group {
    static public class ItemGroup extends Group {
        public void onClick(int click_task, float x, float y){
        }
    }

    float slide_dx;
    float slide_y;
    /**
     * Eases 0..1 into 0..1 with a cosine curve. For example, a=0 gives 0.5+0.5*cos180 = 0, a=0.5
     * gives 0.5, and a=1 gives 1.
     */
    public static float interpolate(float a){
        return 0.5f+0.5f* MathUtils.cosDeg(180*(1-a));
    }
    private void updateSize(){
        // Width spans the first slide at screenWidth/2 through the last one. For example, 5 slides
        // with dx=200 on an 800 screen give a width of 800+800 = 1600.
        setSize(screenWidth+(slides.size-1)*slide_dx,screenWidth);
    }
    private void updateSlidePosition(){
        // Slide i is placed at screenWidth/2 + i*slide_dx, so that indexToX(i) brings it to the
        // screen's center.
        float x = screenWidth/2;
        float y = slide_y;
        for (int i=0;i<slides.size;i++){
            slides.get(i).setPosition(x,y);
            x+=slide_dx;
        }
    }

    public void setup(int task_slide){
        // Jumps straight to the slide without animation, then installs the drag listener.
        setX(indexToX(task_slide));
        handleSlide();
    }
    public void addSlide(Group... group){
        // Continues the spacing from the slides already present, so repeated calls extend a single
        // row.
        float x = screenWidth/2 + slides.size*slide_dx;
        for (Group g:group){
            slides.add(g);
            g.setPosition(x,slide_y);
            addActor(g);
            x+=slide_dx;
        }
        updateSize();
    }
    public SliderGroup setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
        updateSlidePosition();

        return this;
    }
    public SliderGroup setElastic(float elastic){
        ELASTIC = elastic;
        return this;
    }
    public SliderGroup setSlide(float dx,float y){
        slide_dx = dx;
        slide_y = y;
        updateSlidePosition();
        return this;
    }
    /**
     * Holds alternating time-in-ms and stage-x entries. Index 0 is the oldest time, index 1 the
     * oldest x, and the last two are the newest pair.
     */
    LinkedList<Long> queue = new LinkedList<>();
    float initX;
    Array<Group> slides = new Array<>();
    float scale_focused = 1f;
    float scale_unfocused = 0.618034f;
    float ELASTIC = 100;
    float screenWidth = 800;

    float oldX;

    /** @param x Absolute X position. May return a value outside [zero, slides.size) */
    public int toSlide_ (float x) {
        // Rounds to the nearest slide. With dx=200, x=-290 gives 1.45+0.5 = 1.95, which becomes 1.
        // The cast truncates toward zero, so positive x yields 0 or a negative index.
        return (int)((-x)/ slide_dx + 0.5f);
    }
    /** Clamped to [zero, slides.size) */
    public int toSlide (float x) {
        return MathUtils.clamp(toSlide_(x),0,slides.size-1);
    }
    /** Absolute X position */
    public float indexToX(int task_slide){
        return -task_slide* slide_dx;
    }


    /**
     * Past either end the overshoot is damped to 70% and capped at ELASTIC. With ELASTIC=100,
     * newX=200 gives min(100,140) = 100. With 5 slides at dx=200, minX is -800, and newX=-900
     * gives -870.
     */
    public float adjustMove(float newX){//使用偏移
        float minX = -(slides.size-1)*slide_dx;
        if (newX>0)
            newX = Math.min(ELASTIC,newX*0.7f);
        else if(newX<minX)
            newX = Math.max(minX-ELASTIC, (newX-minX)*0.7f+minX);
        return newX;
    }
    public void adjustFinal(){
        moveToIndex(toSlide(getX()));
    }
    public int currentIndex() {
        return toSlide(getX());
    }
    public void moveToIndex(int i) {
        float x = indexToX(i);
        // Takes 0.0025 s per pixel of travel, so a 400 px snap lasts 1 s.
        addAction(Actions.moveTo(x,getY(), Math.abs(x-getX())*0.0025f, Interpolation.sine));
    }
    public boolean down(InputEvent event, float x, float y) {
        // Takes the touch only if it hits this group. It then stops any running fling or snap.
        if (hit(x,y,getTouchable()==Touchable.enabled)!=null){
            initX = getX();
            oldX = event.getStageX();
            clearActions();
            queue.clear();
            try {
                long t = System.currentTimeMillis();
                // Fills 30 identical (time, x) pairs, so the velocity window starts at the down
                // point and keeps a fixed length of 60 entries.
                for (int i = 0; i < 30; i++) {
                    queue.add(t);
                    queue.add((long) oldX);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
    public float calculateFactor(float x) {
        float px = getX()+x;
        // x is a slide's X inside the group, and px is where that slide appears on screen. The
        // distance from center is capped at slide_dx and then eased, giving 0 at center and 1 at
        // one slide away or more.
        float dx = Math.min(slide_dx,Math.abs(px-screenWidth/2));
        return interpolate(dx/ slide_dx);
    }
    public float calculateScaleFactor(float x) {
        // Linear blend: 0 gives scale_focused, and 1 gives scale_unfocused.
        return (scale_unfocused-scale_focused)*x+scale_focused;
    }
    public void drawSlides(SpriteBatch b,float dt){
        if (slides.size==0)
            return;
        float x = getX();
        int tar = toSlide(x);
        int left,right;
        //从tar向0遍历，拾起处于x*==x+0的slide的索引。
        for (left=tar;left>0;left--){
            Group g = slides.get(left);
            if (g.getX()+g.getWidth()/2 + x<0)
                break;
        }
        //从tar向size遍历，拾起处于x*==x+Xscreen的slide的索引。
        for (right=tar;right<slides.size-1;right++){
            Group g = slides.get(right);
            if (g.getX()-g.getWidth()/2 + x>screenWidth)
                break;
        }
        // Draws from both ends inward, always taking the end farther from center. Slides nearer
        // the center are therefore painted over farther ones, and the centered slide is drawn
        // last.
        while (left<=right){
            Group gl = slides.get(left);
            Group gr = slides.get(right);
            //因为从接近中间的开始画，所以两个中心点的距离大的应该先画。
            float dl = gl.getX()+x-screenWidth/2f;
            float dr = gr.getX()+x-screenWidth/2f;
            if (Math.abs(dl)>Math.abs(dr)){
                gl.setScale(calculateScaleFactor(calculateFactor(gl.getX())));
                gl.draw(b,dt);
                left++;
            }else{
                gr.setScale(calculateScaleFactor(calculateFactor(gr.getX())));
                gr.draw(b,dt);
                right--;
            }
        }
    }
    @Override
    public void draw(SpriteBatch b, float den) {
        super.draw(b, den);
    }
    @Override
    public void drawChildren(SpriteBatch b, float dt) {
        drawSlides(b,dt);
    }

    public void move(InputEvent event, float x, float y) {
        // Uses the stage X because the group itself moves under the finger, so local coordinates
        // would drift. The drag offset is added to the X recorded at touch down.
        x = event.getStageX();
        setX(adjustMove(x-oldX+initX));
        try {
            // Drops the oldest pair and appends the newest, keeping the window length fixed.
            queue.poll(); queue.poll();
            queue.add(System.currentTimeMillis());
            queue.add((long) x);
        }catch (Exception e){e.printStackTrace();}
    }
    public void up(InputEvent event, float x, float y) {
        // Records the release point before the velocity is computed.
        move(event,x,y);
        handleSlideMove();
    }

    public void handleSlideMove(){
        try {
            int us = queue.size();
            if (us<=3)// 最前面已经有初始值了
            {
                adjustFinal();
                return;
            }
            Long[] things = new Long[us];
            queue.toArray(things);
            // dx is pixels between the oldest and newest x, and dt is the milliseconds between
            // them. A drag of 8 px or less counts as a tap and just snaps.
            float dx = (things[us-1]-things[1]);
            long dt = things[us-2]-things[0];
            if (dt==0||Math.abs(dx)<=8)// down和up对同一位置
            {
                adjustFinal();
                return;
            }

            // Throws as far as the release speed would carry in 0.4 s. For example, 300 px in 150
            // ms is 2000 px/s, so the target is 800 px ahead, damped at the ends. The move lasts
            // 0.2 to 3 s and then snaps to the nearest slide.
            float nx = adjustMove(getX()+0.4f*dx/(dt/1000f));
            addAction(Actions.sequence(Actions.moveTo(nx,getY(),
                    MathUtils.clamp(Math.abs(nx-getX())*0.0025f, 0.2f, 3f), Interpolation.exp5Out), new Action() {
                @Override
                public boolean act(float delta) {
                    adjustFinal();
                    return true;
                }
            }));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void handleSlide(){
        // Uses a capture listener so the group gets touch events before its child slides do.
        addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return down(event,x,y);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                move(event,x,y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                up(event,x,y);
            }
        });
    }
    public SliderGroup setSlideScale(float focused, float unfocused){
        scale_focused = focused;
        scale_unfocused = unfocused;
        return this;
    }
}
