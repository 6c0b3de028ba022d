/*
 * Draws a charging indicator onto a canvas supplied by its caller, as a helper object rather than
 * a View. The constructor fixes the geometry from the screen width and scaled sizes.
 * updateBatteryLevel turns a battery level into an arc angle and a centred percentage label. Each
 * draw call advances a frame counter that animates three concentric rings, then draws the progress
 * arc and the label. None of these calls may be made after onDestroy, which sets the paints to
 * null.
 */
package com.evrotia.goscreenlock.theme.arc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import com.evrotia.goscreenlock.theme.arc.Global;
import com.evrotia.goscreenlock.theme.arc.util.Values;

public class ChargingView {

	private Paint mCirclePaint = new Paint();

	private Paint mArcPaint = new Paint();

	private Paint mTextPaint = new Paint();

	private int mChargingCenterX = 0;

	private int mChargingCenterY = 0;

	/**
	 * 充电弧形距离屏幕上方的距离
	 */
	private int mChargingArcMarginTop = Values.getHeight(40);

	/**
	 * 充电弧形的线宽
	 */
	private int mChargingArcStrokeWidth = Values.getWidth(12);

	/**
	 * 充电弧形的半径
	 */
	private int mChargingRadius = Values.getWidth(63) - mChargingArcStrokeWidth;

	private RectF mChargingRect = null;

	/**
	 * 充电进度对应的弧形扫过的角度
	 */
	private float mChargingAngle = 0f;

	/**
	 * 充电百分比的字符串，比如"50%"
	 */
	private String mChargingLevel = "";

	private int mChargingLevelLeft = 0;

	private int mChargingLevelTop = 0;

	/**
	 * Radii of the three animated rings, all larger than the progress arc so they surround it.
	 */
	private int[] mCircleRadii = new int[] { Values.getWidth(74),
			Values.getWidth(84), Values.getWidth(94) };

	/**
	 * 组成充电进度界面，充电动画圆圈的不同半径对应的透明度数组
	 */
	private int[][] mCircleAlphas = new int[][] {
			{ 0x12000000, 0x12000000, 0 },
			{ 0x4D000000, 0x12000000, 0 },
			{ 0x26000000, 0x33000000, 0 },
			{ 0x12000000, 0x1A000000, 0x12000000 },
			{ 0x12000000, 0x0D000000, 0 },
			{ 0, 0, 0 } };

	private int mCircleAlphaIndex = 0;

	private int mCircleStrokeWidth = Values.getWidth(6);

	public ChargingView(Context context) {

		mCirclePaint.setAntiAlias(true);

		mArcPaint.setAntiAlias(true);

		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, context.getResources().getDisplayMetrics()));

		mChargingCenterX = Global.sScreenWidth / 2;
		// The centre sits one radius plus a full stroke below the top margin. With unscaled values
		// (margin 40, stroke 12, radius 63 - 12 = 51) that is 103.
		mChargingCenterY = mChargingArcMarginTop + mChargingRadius
				+ mChargingArcStrokeWidth;

		// The arc's bounding square runs through the middle of the stroke: (51 + 6) * 2 = 114, so
		// top is 40 + 6 = 46 and its centre 46 + 57 = 103 matches mChargingCenterY.
		int r = (mChargingRadius + mChargingArcStrokeWidth / 2) * 2;
		mChargingRect = new RectF();
		mChargingRect.left = (Global.sScreenWidth - r) / 2;
		mChargingRect.right = mChargingRect.left + r;
		mChargingRect.top = mChargingArcMarginTop + mChargingArcStrokeWidth / 2;
		mChargingRect.bottom = mChargingRect.top + r;

	}

	public void draw(Canvas canvas) {

		mCircleAlphaIndex++;
		// Resets before the counter could overflow into negative values, which would give a
		// negative row index below.
		if (mCircleAlphaIndex == Integer.MAX_VALUE) {
			mCircleAlphaIndex = 0;
		}

		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(mCircleStrokeWidth);

		// mCircleAlphaIndex % 30 / 5 表示每5帧变换一个透明色
		for (int i = 0; i < 3; i++) {
			// Adds an alpha byte to the RGB value, for example 0x4D000000 gives 0x4D00B7EE. On
			// frame 17, 17 % 30 / 5 = 3 selects row 3, and the six rows repeat every 30 frames.
			mCirclePaint.setColor(0x00B7EE
					+ mCircleAlphas[mCircleAlphaIndex % 30 / 5][i]);
			canvas.drawCircle(mChargingCenterX, mChargingCenterY,
					mCircleRadii[i], mCirclePaint);
		}

		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(mChargingArcStrokeWidth);
		mArcPaint.setColor(0x1EFFFFFF);
		// A faint full ring is drawn first as the track, and the progress arc is painted over it.
		canvas.drawArc(mChargingRect, 0, 360, false, mArcPaint);
		mArcPaint.setColor(0xFF00B7EE);
		// Starting at -90 degrees puts the arc's start at the top, sweeping clockwise by
		// mChargingAngle.
		canvas.drawArc(mChargingRect, -90, mChargingAngle, false, mArcPaint);

		mTextPaint.setColor(Color.WHITE);
		canvas.drawText(mChargingLevel, mChargingLevelLeft, mChargingLevelTop,
				mTextPaint);

	}

	/**
	 * 更新电量变化
	 */
	public void updateBatteryLevel(int batteryLevel) {
		// Each percent is 3.6 degrees, so level 50 sweeps 180 and level 100 a full circle.
		mChargingAngle = batteryLevel * 3.6f; // 充电进度对应的弧形扫过的角度
		mChargingLevel = String.valueOf(batteryLevel) + "%";
		mChargingLevelLeft = (int) ((Global.sScreenWidth - mTextPaint
				.measureText(mChargingLevel)) / 2);
		// ascent is negative, so (descent - ascent) / 2 is half the text height; subtracting
		// descent sets the baseline so the text is vertically centred on mChargingCenterY.
		mChargingLevelTop = (int) (mChargingCenterY - mTextPaint.descent()
				+ (mTextPaint.descent() - mTextPaint.ascent()) / 2);
	}

	public void onDestroy() {
		mCirclePaint = null;
		mArcPaint = null;
		mTextPaint = null;
		mCircleRadii = null;
		mCircleAlphas = null;
	}
}
