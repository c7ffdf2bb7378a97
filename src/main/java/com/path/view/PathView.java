/*
 * Draws a line chart of float readings over a grid labelled in mmol/l. setDate stores the values,
 * the bottom labels and the max, high and low bounds, then invalidates the view. onDraw returns
 * early until data is set. Otherwise drawFrame draws the grid and labels and rebuilds xPoint, and
 * doDraw then joins and dots the values at those x positions. The vertical scale puts m =
 * ceil((max+2)/10) value units in each of ten bands, and calculateLeft fills the layout fields
 * lazily, keeping them between draws.
 */
package com.path.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import cn.jalvador.util.Util;

import com.jaldelix.bbtdoctor.R;

import java.util.ArrayList;
import java.util.Calendar;

import tools.ImageUtils;

public class PathView extends View {
	/**
	 * Column x positions in pixels, before padding is added; drawFrame clears and refills it on
	 * every draw, and doDraw reads it by data index.
	 */
	public ArrayList<Float>  xPoint = new ArrayList<Float>();
	public int defaultType = 0;
	public String[] defaultDay=null;
	public static final int DAY_WEEK = 0;
	public static final int DAY_MONTH = 1;
	public static final int WEEK_MONTH = 2;
	public static final int MONTH_YEAR = 3;
	/**
	 * Height of one text line (descent minus ascent), used as the margin at top and bottom.
	 */
	private float bottom;
	/**
	 * Width of the widest value label measured so far; nothing resets it, so it only grows.
	 */
	private float left;
	private float xMaxValue;
	private float yMaxValue;
	/**
	 * Height of one value band; the top grid line sits one xInterval below the view's top edge.
	 */
	private float xInterval;
	/**
	 * Height of one fine step, a tenth of a value unit, used to place the high and low lines.
	 */
	private float xInterval_120;
	private float yInterval;//时间平均距离比1
	private float yInterval_seven;//时间平均距离比2
	private int xLineCount = 10;
	/**
	 * Multiplied by m, this gives 100m fine steps over the 10m-unit axis, one step per 0.1 of
	 * value.
	 */
	private int xLineCount_120 = 100;
	private int yLineCount = 32;//周和月数字显示的个数
	private int yLineCount_seven = 7;//周和月横坐标显示的个数
	
	private float[] data;
	private String[] mydata;
	private Paint textPaint, linkPaint, paintLine,paintPoint;
	private Context context;

	/**
	 * density has to be set before init, because init scales the text size and the link stroke
	 * width by it.
	 */
	public PathView(Context context) {
		super(context);
		this.context = context;
		setBackgroundColor(getResources().getColor(R.color.white));
		density = getResources().getDisplayMetrics().density;
		init(context);
		padding = ImageUtils.dip2px(context, 10);
		mydata = new String[8];
		defaultDay=new String[8];

	}

	public PathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundColor(getResources().getColor(R.color.white));
		density = getResources().getDisplayMetrics().density;
		init(context);
		padding = ImageUtils.dip2px(context, 10);
		mydata = new String[8];
		defaultDay=new String[8];
	}

	public PathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setBackgroundColor(getResources().getColor(R.color.white));
		density = getResources().getDisplayMetrics().density;
		init(context);
		padding = ImageUtils.dip2px(context, 10);
		mydata = new String[8];
		defaultDay=new String[8];
	}

	public void setType(int type) {
		defaultType = type;
	}

	private void init(Context context) {
		paintLine = new Paint();       //画线初始化
		paintLine.setAntiAlias(true);  //抗锯齿
		paintLine.setColor(getResources().getColor(R.color.line_gridding)); //线的颜色
		paintLine.setFakeBoldText(true); //粗体
		paintLine.setStrokeWidth(2.5f); //画笔的宽度

		paintPoint=new Paint();  //画点初始化
		paintPoint.setColor(getResources().getColor(R.color.middle)); //点的颜色
		paintPoint.setFakeBoldText(true); //粗体
		paintPoint.setStrokeWidth(30); //画笔的宽度

		textPaint = new Paint();      //画字体初始化
		textPaint.setColor(getResources().getColor(R.color.line_x_y)); //字体颜色
		textPaint.setFakeBoldText(true); //粗体
		textPaint.setTextSize((int) (10 * density)); //设置字体的大小
		
		linkPaint=new Paint();  //连线画笔初始化
		linkPaint.setStrokeWidth((int) (1 * density));
		linkPaint.setColor(getResources().getColor(R.color.line_x_y));
		linkPaint.setFakeBoldText(true); //粗体
		linkPaint.setTextSize(50);  //字体的大小
	}

	public void setTextSize(int size) {  
		textPaint.setTextSize(size);
	}

	float max, min, high, low;

	/**
	 * data holds the plotted values, and mydata holds the bottom labels, read by index 0 to 6. max
	 * sets the axis scale, and high and low set the point colors and threshold lines.
	 */
	public void setDate(float[] data, String[] mydata,int type,float max, float min, float high, float low) {
		this.max = max;
		this.min = min;
		this.high = high;
		this.low = low;
		xInterval_120 = 0;
		yInterval = 0;
		// There are always at least seven columns, so a short series is spaced on a seven-slot
		// grid and the yLineCount - 1 divisor is at least 6.
		if(data.length<7){
			yLineCount=7;
		}else{
			yLineCount=data.length;
		}
		this.data = data;
		this.mydata=mydata;
		invalidate();
	}

	float density;

	/**
	 * 左右边距
	 */
	int padding;


	private void calculateLeft() {
		for (float i : data) {
			// Measures each value as printed text, for example 5.6f as "5.6".
			float temLeft = textPaint.measureText(i + "");
			if (temLeft > left) {
				left = temLeft;
			}
		}
		bottom = textPaint.getFontMetrics().descent//竖直方向的距离
				- textPaint.getFontMetrics().ascent;
		defaultDay=mydata;

		// Each value below is computed only while still zero, so later size changes are not picked
		// up; setDate clears xInterval_120 and yInterval so they follow the new data.
		if(xMaxValue==0){
			xMaxValue = getWidth() - left;
		}
		if(xInterval==0){
			xInterval = ((getHeight() - bottom) / (xLineCount + 1));
		}
		if(xInterval_120==0){
			// For example, max 12 gives m = ceil(1.4) = 2, so the fine grid has (100+10)*2 = 220
			// steps over the chart height.
			int max_jianju=(int) Math.ceil((max+2)/10);
			xInterval_120 = ((getHeight() - bottom) / ((xLineCount_120+10)*max_jianju));
		}
		if(yMaxValue==0){
			yMaxValue = getHeight()- bottom;
		}
		if(yInterval==0){
			// For example, a width of 1080, left 40, padding 30 and 7 columns give (1080-40-60)/6
			// ≈ 163.3 pixels per column.
			yInterval = ((getWidth() - left - (padding + padding)) / (yLineCount - 1)); //右边距等于上下左右的间距
		}
		if(yInterval_seven==0){
			yInterval_seven = ((getWidth() - left - (padding + padding)) / (yLineCount_seven - 1));
		}
	}

	/**
	 * 获取当前月的最后一天的值
	 */
	private int getCurrentMonthLastDay() {
		Calendar a = Calendar.getInstance();
		a.set(Calendar.DATE, 1);   //将本月的第一天设置为1
		a.roll(Calendar.DATE, -1); //最后一日 day-1  
		int maxDate = a.get(Calendar.DATE);
		return maxDate;
	}

	private void doDraw(Canvas canvas) {
          float sumHeight = xLineCount * xInterval;//获取纵坐标高度

		float tempInterval = xMaxValue / sumHeight;
		int max_jianju=(int) Math.ceil((max+2)/10);
		for (int i = 0; i < data.length; i++) {
			float x = xPoint.get(i);
			float y = sumHeight - data[i] / tempInterval + xInterval;
			if (i != data.length - 1) {
				// A value v sits at 11*xInterval - v*xInterval/m. For example, with xInterval 100
				// and m 2, v=5 gives 850 and v=0 gives 1100, which is the bottom grid line.
				float y2 = sumHeight- data[i + 1] * xInterval/max_jianju + xInterval;
				canvas.drawLine(x + padding, sumHeight - data[i] * xInterval/max_jianju + xInterval, xPoint.get(i + 1) + padding,y2, linkPaint);
			}
			// A value equal to low or high counts as middle.
			if (data[i] < low) {
				paintPoint.setColor(getResources().getColor(R.color.low)); //低于下限
			} else if(data[i] > high){
				paintPoint.setColor(getResources().getColor(R.color.high));//高于上限
			}else{
				paintPoint.setColor(getResources().getColor(R.color.middle));//中间状态
			}
			canvas.drawCircle(x+padding, sumHeight - data[i] * xInterval/max_jianju + xInterval, (int) (2 * density), paintPoint);
		}
	}

	/**
	 * This calls calculateLeft first, so it must run before doDraw, which needs the sizes and the
	 * xPoint entries made here.
	 */
	private void drawFrame(Canvas canvas) {  //画表格
		float x, y;
		this.calculateLeft();
		textPaint.setTextAlign(Paint.Align.CENTER);//居中显示
		textPaint.setColor(getResources().getColor(R.color.black)); //黑色字体
		bottom = textPaint.getFontMetrics().descent//竖直方向的距离
				- textPaint.getFontMetrics().ascent;
		canvas.drawText("mmol/l", left +  padding, bottom, textPaint);   //画纵轴的单位
		for (int i = 0; i <= xLineCount; i++) {   //画横图line
			y = i * xInterval + xInterval;
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			if (i == xLineCount) {     //最后一条
				paintLine.setColor(getResources().getColor(R.color.line_x_y));
			} else {
				paintLine.setColor(getResources().getColor(R.color.line_gridding));
			}
			canvas.drawLine(left +  padding, y,getWidth() - padding, y, paintLine);
			Util.print("startY1--"+y);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			textPaint.setColor(getResources().getColor(R.color.line_x_y));
			int max_jianju=(int) Math.ceil((max+2)/10);
			// The labels run from 10m at the top to 0 at the bottom; for example, m=2 gives 20,
			// 18, …, 0.
			canvas.drawText(10* max_jianju	-i*max_jianju+ "", left + padding, bottom/4+ y, textPaint); //画数字
		}
		float startY;
		//画上下限的分界线
		int max_jianju=(int) Math.ceil((max+2)/10);
		// startY_ works out to exactly xInterval, so fine step 0 lies on the top grid line and
		// step 100m lies on the bottom one.
		float startY_ = (xInterval_120 * 10)*max_jianju;
		for (int i = 0; i  <= xLineCount_120 *max_jianju; i++) {
			if(i==0){
				startY=startY_;
			}else{
				startY = startY_ +i*xInterval_120;

			}
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// A threshold line is drawn only where 100m - value*10 equals a whole step. For
			// example, m=2 and high 7.8 give i=122, so a value with a second decimal draws no
			// line.
			if(i==xLineCount_120 *max_jianju-high*10||i==xLineCount_120 *max_jianju-low*10){
				paintLine.setColor(getResources().getColor(R.color.line_x_y));
				canvas.drawLine(left +  padding, startY,getWidth() - padding, startY, paintLine);  //画横线
			}

		}
		//记录数据点的横坐标
		xPoint.clear();
		// This is one position per column, yLineCount in all, which is never fewer than
		// data.length, so every point has an x.
		for (int i = 0; i < yLineCount; i++) {
			x = yInterval * i + left+5;
			if (i == 0) {
				paintLine.setColor(getResources().getColor(R.color.line_x_y));
			} else {
				paintLine.setColor(getResources().getColor(R.color.line_gridding));
			}
			if (i == yLineCount - 1) {
				textPaint.setTextAlign(Paint.Align.RIGHT);
				textPaint.setColor(getResources().getColor(R.color.black));
			} else {
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setColor(getResources().getColor(R.color.line_x_y));
			}
			// These fill xPoint from index 0, which are the entries doDraw
			// reads.
			xPoint.add(x);

		}
		//画竖线和底部的日期
		Util.print("yLineCount_seven--"+yLineCount_seven);
		// The seven columns draw a vertical line for each position except the last and label each
		// one from defaultDay[0..6]. Their positions are appended after the data columns in
		// xPoint.
		for (int i = 0; i < yLineCount_seven; i++) {
			x = yInterval_seven * i + left+5;;
			if (i == 0) {
				paintLine.setColor(getResources().getColor(R.color.line_x_y));
			} else {
				paintLine.setColor(getResources().getColor(R.color.line_gridding));
			}
			if(i!=yLineCount_seven-1){
				canvas.drawLine(x + padding, bottom, x + padding,getHeight() - bottom, paintLine); //画竖线
			}
			if (i == yLineCount_seven - 1) {
				textPaint.setTextAlign(Paint.Align.RIGHT);
				textPaint.setColor(getResources().getColor(R.color.black));
			} else {
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setColor(getResources().getColor(R.color.line_x_y));
			}
			xPoint.add(x);
			Util.print("defaultDay[j]----j--"+i+"--"+defaultDay[i]);
			// Null labels leave that column without text.
			if(defaultDay[i]!=null){
				canvas.drawText(defaultDay[i], x + padding, getHeight() - 2, textPaint); //画底部的小字

			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// a curve not given its values yet (DetailActivity never gives any) has nothing to draw
		if (data == null) {
			return;
		}
		// The frame has to be drawn before the points, because drawFrame rebuilds xPoint, which
		// doDraw reads.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		drawFrame(canvas);
		doDraw(canvas);
		super.onDraw(canvas);
	}

	public int getyLineCount() {
		return yLineCount;
	}

	/**
	 * The next setDate overwrites this value with max(7, data.length).
	 */
	public void setyLineCount(int yLineCount) {
		this.yLineCount = yLineCount;
		this.invalidate();
	}


}
