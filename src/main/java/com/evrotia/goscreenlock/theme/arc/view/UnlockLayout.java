/*
 * Draws and drives the bottom unlock area of a lock screen. It shows a rotating ring with a home
 * button, an arrow with a sliding light, and phone, SMS and camera shortcut icons over a
 * weather-dependent background. A touch down picks a target through checkIfInArea, and move events
 * drag it through moveBtn, which sets mIsSuccess once checkIfSuccess passes. A release then either
 * sends an unlock through AppUtil or sets mIsUp, so that the periodic updateTogether ticks animate
 * the target back. All geometry comes from Global's screen size scaled by Values and shifted up by
 * BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP. onDestroy nulls every bitmap and rect, so no draw or
 * touch may follow it.
 */
package com.evrotia.goscreenlock.theme.arc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.arc.AppUtil;
import com.evrotia.goscreenlock.theme.arc.Global;
import com.evrotia.goscreenlock.theme.arc.R;
import com.evrotia.goscreenlock.theme.arc.util.Util;
import com.evrotia.goscreenlock.theme.arc.util.Values;
import com.evrotia.goscreenlock.theme.arc.view.impl.IUpdateable;
import com.evrotia.goscreenlock.theme.arc.view.impl.IWeatherInfoListener;
import com.evrotia.goscreenlock.theme.arc.weather.bean.WeatherInfo;

/**
 * 底部解锁布局
 */
public class UnlockLayout extends View implements IUpdateable, IWeatherInfoListener {

    /**
     * Shared by every instance: the index N of the "unlock_bg_N" drawable used for the bottom
     * background. Its start value matches updateWeatherInfo's default, so an unchanged index never
     * causes a re-decode.
     */
    private static int sBgType = 2; // 显示的下图类型

    /**
     * One paint for every draw. onDraw changes its xfermode and alpha temporarily and restores
     * both before the following bitmap draws.
     */
    private Paint mP = null;

    /**
     * DST_OUT erases the destination where the source is opaque, so the arrow mask cuts away parts
     * of the arrow light.
     */
    private PorterDuffXfermode mMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * Ring rotation in degrees, raised by 5 on each updateTogether tick and applied about the
     * ring's center.
     */
    private int mRotate = 0;

    /**
     * Set after one vibration so a drag stays silent while it remains in the success zone. It is
     * cleared when the drag leaves the zone, so re-entering vibrates again.
     */
    private boolean mIsQuaking = false;
    private boolean mIsSuccess = false;

    /**
     * A touch down sets at most one of these four; it chooses both the drag rule in moveBtn and
     * the extra sent on unlock.
     */
    private boolean mIsUnlockHome = false;
    private boolean mIsUnlockPhone = false;
    private boolean mIsUnlockSms = false;
    private boolean mIsUnlockCamera = false;
    /**
     * True after a failed release. While set, updateTogether feeds moveBtn upward steps to animate
     * the return, and touch downs are refused.
     */
    private boolean mIsUp = false;

    /**
     * Previous touch position, so each move event is applied as a delta from it.
     */
    private int mLastX = 0;
    private int mLastY = 0;

    private ChargingView mChargingView = null;
    private boolean mIsCharging = false;

    private boolean mIsUnreadSms = false;
    private boolean mIsUnreadPhone = false;

    /**
     * Rest top of the home ring and its drag rect; the home return animation ends when the rect
     * rises past it.
     */
    private int mUnlockTop = Values.getHeight(40); // 初始高度

    /**
     * Radius of the circle, centered on the bottom-right screen corner, that bounds shortcut
     * drags.
     */
    private int mMaxR = 0;

    /**
     * Direction (+1 or -1) and current level of the glow alpha, which bounces between 0.05 and
     * about 0.45 of full opacity.
     */
    private int mDirection = 0;
    private float mAlphaPercent = 0.05F;

    /**
     * Decoded in init and released in onDestroy; mUnlockBottom is also replaced whenever the
     * weather index changes.
     */
    private Bitmap mUnlockBg = null;
    private Bitmap mUnlockHome = null;
    private Bitmap mUnlockHomeClick = null;
    private Bitmap mUnlockPhone = null;
    private Bitmap mUnlockPhoneClick = null;
    private Bitmap mUnlockSms = null;
    private Bitmap mUnlockSmsClick = null;
    private Bitmap mUnlockCamera = null;
    private Bitmap mUnlockCameraClick = null;
    private Bitmap mUnreadSms = null;
    private Bitmap mUnreadPhone = null;
    private Bitmap mArrow = null;
    private Bitmap mArrowMask = null;
    private Bitmap mArrowLight = null;
    private Bitmap mUnlockBottom = null;

    private Bitmap mLight = null;

    /**
     * Draw rects in view coordinates. The shortcut and bottom rects are built from screen
     * coordinates by getRect or getRectF.
     */
    private Rect mUnlockBgR = null;
    private Rect mUnlockHomeR = null;
    private Rect mUnlockHomeClickR = null;
    private RectF mArrowR = null;
    private Rect mArrowLightR = null;
    private Rect mUnlockBottomR = null;
    private RectF mUnlockPhoneR = null;
    private RectF mUnlockSmsR = null;
    private RectF mUnlockCameraR = null;
    private Rect mUnlockPhoneClickR = null;
    private Rect mUnlockSmsClickR = null;
    private Rect mUnlockCameraClickR = null;
    private Rect mLightR = null;

    public UnlockLayout(Context context) {
        super(context);

        init(context);
    }

    /**
     * Order matters here: initRects must run before mMaxR is computed, because mMaxR reads
     * mUnlockCameraClickR.
     */
    private void init(Context context) {
        mP = new Paint();
        mP.setAntiAlias(true);
        mP.setFilterBitmap(true);
        mUnlockBg = Util.decodeStream(context, R.drawable.unlock_bg, null);
        mUnlockHome = Util.decodeStream(context, R.drawable.unlock_home, null);
        mUnlockHomeClick = Util.decodeStream(context, R.drawable.unlock_home_click, null);
        mUnlockPhone = Util.decodeStream(context, R.drawable.unlock_phone, null);
        mUnlockPhoneClick = Util.decodeStream(context, R.drawable.unlock_phone_click, null);
        mUnlockSms = Util.decodeStream(context, R.drawable.unlock_sms, null);
        mUnlockSmsClick = Util.decodeStream(context, R.drawable.unlock_sms_click, null);
        mUnlockCamera = Util.decodeStream(context, R.drawable.unlock_camera, null);
        mUnlockCameraClick = Util.decodeStream(context, R.drawable.unlock_camera_click, null);

        mUnreadSms = Util.decodeStream(context, R.drawable.unread_sms, null);
        mUnreadPhone = Util.decodeStream(context, R.drawable.unread_phone, null);

        mLight = Util.decodeStream(context, R.drawable.light, null);

        mArrow = Util.decodeStream(context, R.drawable.arrow, null);
        mArrowMask = Util.decodeStream(context, R.drawable.arrow_mask, null);
        mArrowLight = Util.decodeStream(context, R.drawable.arrow_light, null);

        mUnlockBottom = decodeUnlockBottom(sBgType);

        initRects();
        mMaxR = Global.sScreenWidth - mUnlockCameraClickR.left;
        mChargingView = new ChargingView(getContext());
    }

    /**
     * Builds every rect in its rest position; reset calls it again to undo drags. Centered items
     * use left = (screen width - item width) / 2, so a 116-unit ring on a 720 screen starts at
     * left 302 when the units are unscaled.
     */
    private void initRects() {
        mUnlockBgR = new Rect();
        mUnlockBgR.left = (Global.sScreenWidth - Values.getWidth(116)) / 2;
        mUnlockBgR.right = mUnlockBgR.left + Values.getWidth(116);
        mUnlockBgR.top = mUnlockTop;
        mUnlockBgR.bottom = mUnlockBgR.top + Values.getWidth(116);

        mUnlockHomeR = new Rect();
        mUnlockHomeR.left = (Global.sScreenWidth - Values.getWidth(60)) / 2;
        mUnlockHomeR.right = mUnlockHomeR.left + Values.getWidth(60);
        mUnlockHomeR.top = mUnlockBgR.top + (mUnlockBgR.width() - mUnlockHomeR.width()) / 2;
        mUnlockHomeR.bottom = mUnlockHomeR.top + Values.getWidth(60);

        mUnlockHomeClickR = new Rect();
        mUnlockHomeClickR.left = (Global.sScreenWidth - Values.getWidth(134)) / 2;
        mUnlockHomeClickR.right = mUnlockHomeClickR.left + Values.getWidth(134);
        mUnlockHomeClickR.top = mUnlockTop;
        mUnlockHomeClickR.bottom = mUnlockHomeClickR.top + Values.getWidth(134);

        mArrowR = new RectF();
        mArrowR.left = (Global.sScreenWidth - Values.getWidth(102)) / 2;
        mArrowR.right = mArrowR.left + Values.getWidth(102);
        // The arrow light starts level with the arrow top, and updateTogether slides it downward
        // from there.
        mArrowR.top = Values.getHeight(820) - BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP;
        mArrowR.bottom = mArrowR.top + Values.getHeight(135);

        mArrowLightR = new Rect();
        mArrowLightR.left = (Global.sScreenWidth - Values.getWidth(102)) / 2;
        mArrowLightR.right = mArrowLightR.left + Values.getWidth(102);
        mArrowLightR.top = Values.getHeight(820) - BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP;
        mArrowLightR.bottom = mArrowLightR.top + Values.getHeight(79);

        // Full-width bottom background whose bottom edge sits at the screen bottom and whose
        // height is 506 units.
        mUnlockBottomR = getRect(0, Global.sScreenHeight, Global.sScreenWidth, Values
                .getHeight(506));

        // Shortcut icons are 67 units wide and 67 / 1.081 units tall, placed by their bottom-left
        // corners.
        mUnlockPhoneR = getRectF(Values.getWidth(630), Values.getHeight(988),
                Values.getWidth(67), Values.getWidth(67) / 1.081F);
        mUnlockSmsR = getRectF(Values.getWidth(489), Values.getHeight(1120), Values.getWidth(67),
                Values.getWidth(67) / 1.081F);
        mUnlockCameraR = getRectF(Values.getWidth(326), Values.getHeight(1238),
                Values.getWidth(67), Values.getWidth(67) / 1.081F);

        // The 126-unit square click bitmaps replace the small icons while a shortcut is dragged.
        mUnlockPhoneClickR = getRect(Values.getWidth(600), Values.getHeight(1020),
                Values.getWidth(126), Values.getWidth(126));
        mUnlockSmsClickR = getRect(Values.getWidth(459), Values.getHeight(1152),
                Values.getWidth(126), Values.getWidth(126));
        mUnlockCameraClickR = getRect(Values.getWidth(296), Values.getHeight(1270),
                Values.getWidth(126), Values.getWidth(126));

        // Glow square of 115 units in the bottom-right corner, drawn behind a dragged shortcut.
        mLightR = getRect(Global.sScreenWidth - Values.getWidth(115), Global.sScreenHeight,
                Values.getWidth(115), Values.getHeight(115));
    }

    /**
     * Turns a screen-space bottom-left corner into a view rect that grows upward. For example,
     * bottom 988 with margin 40 and height 62 gives bottom 948 and top 886.
     */
    private RectF getRectF(int left, int bottom, int width, float height) {
        RectF r = new RectF();
        r.left = left;
        r.right = r.left + width;
        r.bottom = bottom - BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP;
        r.top = r.bottom - height;

        return r;
    }

    /**
     * Integer counterpart of getRectF, using the same margin shift.
     */
    private Rect getRect(int left, int bottom, int width, int height) {
        Rect r = new Rect();
        r.left = left;
        r.right = r.left + width;
        r.bottom = bottom - BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP;
        r.top = r.bottom - height;

        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mUnlockBottom.isRecycled()) {
            canvas.drawBitmap(mUnlockBottom, null, mUnlockBottomR, mP);
        }
        if (mIsUnlockHome) {
            canvas.drawBitmap(mUnlockHomeClick, null, mUnlockHomeClickR, mP);
        } else if (mIsCharging) {
            if (mChargingView != null) {
                mChargingView.draw(canvas);
            }
        } else {
            // Save and restore keep the ring's rotation from affecting the draws that follow.
            canvas.save();
            canvas.rotate(mRotate, mUnlockBgR.centerX(), mUnlockBgR.centerY());
            canvas.drawBitmap(mUnlockBg, null, mUnlockBgR, mP);
            canvas.restore();

            canvas.drawBitmap(mUnlockHome, null, mUnlockHomeR, mP);

            canvas.drawBitmap(mArrow, null, mArrowR, mP);

            // The light is drawn into an offscreen layer bounded by the arrow rect. The mask then
            // erases it through DST_OUT, and restoring composites what remains over the arrow. The
            // xfermode is cleared before the restore so later draws blend normally.
            int saveCount = canvas.saveLayer(mArrowR, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(mArrowLight, null, mArrowLightR, mP);
            mP.setXfermode(mMode);
            canvas.drawBitmap(mArrowMask, null, mArrowR, mP);
            mP.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }

        // 背光效果
        if (mIsUnlockPhone || mIsUnlockSms || mIsUnlockCamera) {
            // For example, a glow level of 0.25 gives alpha 63; alpha is set back to full right
            // after.
            mP.setAlpha((int)(255 * mAlphaPercent));
            canvas.drawBitmap(mLight, null, mLightR, mP);
            mP.setAlpha(0xff);
        }

        // While a shortcut is dragged, only its click bitmap is drawn and the other icons are
        // hidden. Otherwise the phone and SMS icons switch to their unread versions when counts
        // are pending.
        if (mIsUnlockPhone) {
            canvas.drawBitmap(mUnlockPhoneClick, null, mUnlockPhoneClickR, mP);
        } else if (mIsUnlockSms) {
            canvas.drawBitmap(mUnlockSmsClick, null, mUnlockSmsClickR, mP);
        } else if (mIsUnlockCamera) {
            canvas.drawBitmap(mUnlockCameraClick, null, mUnlockCameraClickR, mP);
        } else {
            if (mIsUnreadPhone) {
                canvas.drawBitmap(mUnreadPhone, null, mUnlockPhoneR, mP);
            } else {
                canvas.drawBitmap(mUnlockPhone, null, mUnlockPhoneR, mP);
            }
            if (mIsUnreadSms) {
                canvas.drawBitmap(mUnreadSms, null, mUnlockSmsR, mP);
            } else {
                canvas.drawBitmap(mUnlockSms, null, mUnlockSmsR, mP);
            }

            canvas.drawBitmap(mUnlockCamera, null, mUnlockCameraR, mP);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean valid = true;
        int x = (int)e.getX();
        int y = (int)e.getY();

        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!mIsUp && checkIfInArea(x, y)) {
                mLastX = x;
                mLastY = y;
            } else {
                valid = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            moveBtn(x - mLastX, y - mLastY);
            mLastX = x;
            mLastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A successful release sends the unlock, with the chosen target's name as the extra or
            // no extra for home. A failed release keeps the target flag, because
            // resetOnFailed(true) leaves the flags set and moveBtn needs them to know which rect
            // to move back; mIsUp then starts that return.
            if (mIsSuccess) {
                if (mIsUnlockHome) {
                    AppUtil.sendUnlockWithIntent(getContext(), null, null, null);
                } else if (mIsUnlockPhone) {
                    AppUtil.sendUnlockWithIntent(getContext(), "phone", null, null);
                } else if (mIsUnlockSms) {
                    AppUtil.sendUnlockWithIntent(getContext(), "sms", null, null);
                } else if (mIsUnlockCamera) {
                    AppUtil.sendUnlockWithIntent(getContext(), "camera", null,
                            null);
                }
            } else {
                resetOnFailed(true);
                mIsUp = true;
            }
            break;
        }

        return valid;
    }

    /**
     * Applies one drag step to the active target. Home moves only vertically, while shortcuts move
     * freely inside the mMaxR circle. Success and vibration are re-checked only after a step is
     * applied.
     */
    private void moveBtn(int deltaX, int deltaY) {
        if (mIsUnlockHome) {
            mUnlockHomeClickR.top += deltaY;
            mUnlockHomeClickR.bottom = mUnlockHomeClickR.top + Values.getWidth(134);

            // While the user drags, the home rect is kept at least 20 units below its rest top.
            // During the return, each tick lifts it 20 units until its top passes mUnlockTop. For
            // example, from rest+200 it reaches rest after 10 ticks, and the 11th tick snaps the
            // panel back and clears the flags.
            if (!mIsUp && mUnlockHomeClickR.top < mUnlockTop + Values.getHeight(20)) {
                mUnlockHomeClickR.top = mUnlockTop + Values.getHeight(20);
                mUnlockHomeClickR.bottom = mUnlockHomeClickR.top + Values.getWidth(134);
                return;
            } else if (mUnlockHomeClickR.top < mUnlockTop) {
                mUnlockHomeClickR.top = mUnlockTop;
                mUnlockHomeClickR.bottom = mUnlockHomeClickR.top + Values.getWidth(134);
                mUnlockBottomR = getRect(0, Global.sScreenHeight, Global.sScreenWidth,
                        Values.getHeight(506));

                mUnlockPhoneR = getRectF(Values.getWidth(630), Values.getHeight(988), Values
                        .getWidth(67), Values.getWidth(67) / 1.081F);
                mUnlockSmsR = getRectF(Values.getWidth(489), Values.getHeight(1120), Values
                        .getWidth(67), Values.getWidth(67) / 1.081F);
                mUnlockCameraR = getRectF(Values.getWidth(326), Values.getHeight(1238), Values
                        .getWidth(67), Values.getWidth(67) / 1.081F);

                mIsUp = false;
                mIsUnlockHome = false;
                return;
            }
            // The bottom background and the three icons follow the home drag by the same deltaY,
            // so the whole panel slides together; the icon height becomes 62 units here.
            mUnlockBottomR.top += deltaY;
            mUnlockBottomR.bottom = mUnlockBottomR.top + Values.getHeight(506);

            mUnlockPhoneR.top += deltaY;
            mUnlockPhoneR.bottom = mUnlockPhoneR.top + Values.getHeight(62);
            mUnlockSmsR.top += deltaY;
            mUnlockSmsR.bottom = mUnlockSmsR.top + Values.getHeight(62);
            mUnlockCameraR.top += deltaY;
            mUnlockCameraR.bottom = mUnlockCameraR.top + Values.getHeight(62);
        } else if (mIsUnlockPhone) {
            // On the first tick after a failed release, the target snaps back to its start rect,
            // its flag is cleared and the tick's step is not applied.
            if (mIsUp) {
                mUnlockPhoneClickR = getRect(Values.getWidth(600), Values.getHeight(1020),
                        Values.getWidth(126), Values.getWidth(126));
                mIsUp = false;
                mIsUnlockPhone = false;
                return;
            }

            // preX and preY give the proposed corner in screen coordinates, with the margin added
            // back. The step is accepted only if that corner lies within mMaxR of the bottom-right
            // screen corner, boundary included. For example, with mMaxR 300, offsets of 180 and
            // 240 give 32400 + 57600 = 90000, which is accepted.
            int preX = mUnlockPhoneClickR.left + deltaX;
            int preY = mUnlockPhoneClickR.top + deltaY + BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP;

            if ((Math.pow(Global.sScreenHeight - preY, 2) + Math.pow(Global.sScreenWidth - preX, 2)) <= mMaxR
                    * mMaxR) {
                mUnlockPhoneClickR.left += deltaX;
                mUnlockPhoneClickR.right = mUnlockPhoneClickR.left + Values.getWidth(126);
                mUnlockPhoneClickR.top += deltaY;
                mUnlockPhoneClickR.bottom = mUnlockPhoneClickR.top + Values.getWidth(126);
            } else {
                return;
            }
        } else if (mIsUnlockSms) {
            if (mIsUp) {
                mUnlockSmsClickR = getRect(Values.getWidth(459), Values.getHeight(1152),
                        Values.getWidth(126), Values.getWidth(126));
                mIsUp = false;
                mIsUnlockSms = false;
                return;
            }

            // Uses the same circle test as phone, applied to the SMS click rect.
            int preX = mUnlockSmsClickR.left + deltaX;
            int preY = mUnlockSmsClickR.top + deltaY + BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP;

            if ((Math.pow(Global.sScreenHeight - preY, 2) + Math.pow(Global.sScreenWidth - preX, 2)) <= mMaxR
                    * mMaxR) {
                mUnlockSmsClickR.left += deltaX;
                mUnlockSmsClickR.right = mUnlockSmsClickR.left + Values.getWidth(126);
                mUnlockSmsClickR.top += deltaY;
                mUnlockSmsClickR.bottom = mUnlockSmsClickR.top + Values.getWidth(126);
            } else {
                return;
            }
        } else if (mIsUnlockCamera) {
            if (mIsUp) {
                mUnlockCameraClickR = getRect(Values.getWidth(296), Values.getHeight(1270),
                        Values.getWidth(126), Values.getWidth(126));
                mIsUp = false;
                mIsUnlockCamera = false;
                return;
            }

            // For the camera, the test point is the rect's left edge at its vertical center rather
            // than its top.
            int preX = mUnlockCameraClickR.left + deltaX;
            int preY = mUnlockCameraClickR.top + mUnlockCameraClickR.height() / 2 + deltaY
                    + BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP;

            if ((Math.pow(Global.sScreenHeight - preY, 2) + Math.pow(Global.sScreenWidth - preX, 2)) <= mMaxR
                    * mMaxR) {
                mUnlockCameraClickR.left += deltaX;
                mUnlockCameraClickR.right = mUnlockCameraClickR.left + Values.getWidth(126);
                mUnlockCameraClickR.top += deltaY;
                mUnlockCameraClickR.bottom = mUnlockCameraClickR.top + Values.getWidth(126);
            } else {
                return;
            }
        }

        // Leaving the success zone clears mIsQuaking, so re-entering can vibrate again.
        if (checkIfSuccess()) {
            mIsSuccess = true;
        } else {
            mIsSuccess = false;
            mIsQuaking = false;
        }

        if (mIsSuccess && !mIsQuaking) {
            // Vibration happens only when the RootView.sIsQuake switch is on.
            if (RootView.sIsQuake) {
                AppUtil.vibrate(getContext());
                mIsQuaking = true;
            }
        }
    }

    /**
     * Home is tested against its larger click rect and the shortcuts against their small icon
     * rects. The first hit wins and sets that target's flag as a side effect.
     */
    private boolean checkIfInArea(int x, int y) {
        boolean inArea = true;

        if (mUnlockHomeClickR.contains(x, y)) {
            mIsUnlockHome = true;
        } else if (mUnlockPhoneR.contains(x, y)) {
            mIsUnlockPhone = true;
        } else if (mUnlockSmsR.contains(x, y)) {
            mIsUnlockSms = true;
        } else if (mUnlockCameraR.contains(x, y)) {
            mIsUnlockCamera = true;
        } else {
            inArea = false;
        }

        return inArea;
    }

    /**
     * Home succeeds once its bottom passes 1000 screen units. A shortcut needs both its bottom
     * past 1250 and its right edge past 680, so it must be pulled down and to the right.
     */
    private boolean checkIfSuccess() {
        return (mIsUnlockHome && (mUnlockHomeClickR.bottom > Values.getHeight(1000)
                - BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP))
                || (mIsUnlockPhone
                        && (mUnlockPhoneClickR.bottom > Values.getHeight(1250)
                                - BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP) && mUnlockPhoneClickR.right > Values
                        .getWidth(680))
                || (mIsUnlockSms
                        && (mUnlockSmsClickR.bottom > Values.getHeight(1250)
                                - BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP) && mUnlockSmsClickR.right > Values
                        .getWidth(680))
                || (mIsUnlockCamera
                        && (mUnlockCameraClickR.bottom > Values.getHeight(1250)
                                - BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP) && mUnlockCameraClickR.right > Values
                        .getWidth(680));
    }

    /**
     * Passing true keeps the target flags, which the return animation needs, while false clears
     * them. The glow always restarts at 0.05 and rising.
     */
    private void resetOnFailed(boolean includeYBar) {
        mIsQuaking = false;
        mIsSuccess = false;
        if (!includeYBar) {
            mIsUnlockHome = false;
            mIsUnlockPhone = false;
            mIsUnlockSms = false;
            mIsUnlockCamera = false;
        }
        mAlphaPercent = 0.05F;
        mDirection = 1;
    }

    /**
     * Restores every rect to its rest position and ends any return animation.
     */
    public void reset(boolean includeYBar) {
        resetOnFailed(includeYBar);
        initRects();
        mIsUp = false;
    }

    @Override
    public void updateWeatherInfo(boolean wasUpdated, WeatherInfo weatherInfo) {
        // 天气类型对应底部背景图序号
        int bgType = 2;
        // Weather types not listed keep index 2; for example, type 4 selects index 3.
        switch (weatherInfo.getWeatherType()) {
        case 2:
            bgType = 2;
            break;
        case 3:
        case 4:
            bgType = 3;
            break;
        case 5:
            bgType = 5;
            break;
        case 6:
            bgType = 6;
            break;
        case 7:
        case 8:
            bgType = 7;
            break;
        }
        // The new background is decoded only when the index changes, and the old bitmap is handed
        // to Util.destroyBitmap first.
        if (bgType != sBgType) {
            sBgType = bgType;
            Util.destroyBitmap(mUnlockBottom);
            mUnlockBottom = decodeUnlockBottom(sBgType);
        }
    }

    private Bitmap decodeUnlockBottom(int bgType) {
        // Looks up the drawable by name at run time, so index 7 resolves "unlock_bg_7".
        return Util.decodeStream(
                getContext(),
                getResources().getIdentifier("unlock_bg_" + bgType, "drawable",
                        getContext().getPackageName()), null);
    }

    /**
     * 电池电量回调
     */
    public void updateBatteryLevel(int level) {
        if (mChargingView != null) {
            mChargingView.updateBatteryLevel(level);
        }
    }

    /**
     * 电池充电状态回调
     */
    public void updateBatteryState(int state) {
        // Only state 1 counts as charging. While charging, the ChargingView replaces the ring and
        // arrow, and the arrow light stops advancing.
        mIsCharging = (state == 1);
    }

    /**
     * 传入未读Phone数目
     */
    public void updatePhone(int number) {
        // Only whether calls are pending matters; the count itself is not kept.
        mIsUnreadPhone = number > 0;
    }

    /**
     * 传入未读Sms数目
     */
    public void updateSMS(int number) {
        // As with phone, any count above zero selects the unread SMS icon.
        mIsUnreadSms = number > 0;
    }

    @Override
    public void updateTogether(int times) {
        // Called once per tick with a running count. Each tick also performs one return step while
        // mIsUp is set.
        mRotate += 5;
        if (mIsUp) {
            moveBtn(0, -Values.getHeight(20));
        }
        // Every 4th tick the light moves 20 units down. When its top reaches the arrow bottom, it
        // wraps to one light height above the arrow top, so it slides back in from above.
        if (times % 4 == 0 && !mIsCharging) {
            mArrowLightR.top += Values.getHeight(20);
            mArrowLightR.bottom = mArrowLightR.top + Values.getHeight(79);
            if (mArrowLightR.top >= mArrowR.bottom) {
                mArrowLightR.top = Values.getHeight(820) - BottomDragLayout.UNLOCKLAYOUT_MARGIN_TOP
                        - mArrowLightR.height();
                mArrowLightR.bottom = mArrowLightR.top + Values.getHeight(79);
            }
        }

        // Every 3rd tick during a shortcut drag the glow moves 0.05 in mDirection, reversing at
        // the 0.05 and 0.45 bounds.
        if (mIsUnlockPhone || mIsUnlockSms || mIsUnlockCamera) {
            if (times % 3 == 0) {
                mAlphaPercent = mAlphaPercent + mDirection * 0.05F;
                if (mAlphaPercent <= 0.05F) {
                    mDirection = 1;
                } else if (mAlphaPercent >= 0.45F) {
                    mDirection = -1;
                }
            }
        }

        // postInvalidate requests the redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    @Override
    public void onDestroy() {
        if (mChargingView != null) {
            mChargingView.onDestroy();
        }

        Util.destroyBitmap(mUnlockBg);
        Util.destroyBitmap(mUnlockHome);
        Util.destroyBitmap(mUnlockHomeClick);
        Util.destroyBitmap(mUnlockPhone);
        Util.destroyBitmap(mUnlockPhoneClick);
        Util.destroyBitmap(mUnlockSms);
        Util.destroyBitmap(mUnlockSmsClick);
        Util.destroyBitmap(mUnlockCamera);
        Util.destroyBitmap(mUnlockCameraClick);
        Util.destroyBitmap(mUnreadSms);
        Util.destroyBitmap(mUnreadPhone);
        Util.destroyBitmap(mArrow);
        Util.destroyBitmap(mArrowMask);
        Util.destroyBitmap(mArrowLight);
        Util.destroyBitmap(mUnlockBottom);
        Util.destroyBitmap(mLight);

        mUnlockBg = null;
        mUnlockHome = null;
        mUnlockHomeClick = null;
        mUnlockPhone = null;
        mUnlockPhoneClick = null;
        mUnlockSms = null;
        mUnlockSmsClick = null;
        mUnlockCamera = null;
        mUnlockCameraClick = null;
        mUnreadSms = null;
        mUnreadPhone = null;
        mArrow = null;
        mArrowMask = null;
        mArrowLight = null;
        mUnlockBottom = null;
        mLight = null;

        mUnlockBgR = null;
        mUnlockHomeR = null;
        mUnlockHomeClickR = null;
        mArrowR = null;
        mArrowLightR = null;
        mUnlockBottomR = null;
        mUnlockPhoneR = null;
        mUnlockSmsR = null;
        mUnlockCameraR = null;
        mUnlockPhoneClickR = null;
        mUnlockSmsClickR = null;
        mUnlockCameraClickR = null;
        mLightR = null;
    }
}
