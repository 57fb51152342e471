/*
 * Draws subtitle text centred with a dark outline, on a view whose width is set exactly. onMeasure
 * builds a StaticLayout from the current text and paint at the padded width and sets the height to
 * fit it. onDraw draws that layout several times in the shadow colour at small offsets, then once
 * in the text colour. setText and setTextSize request a new layout because they change the
 * measured height, while setTextColor only redraws.
 */
package com.melrerel.aircore.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public final class SubtitleView extends View
{
	/**
	 * Null until the first measure with an exact width, and onDraw draws nothing while it is null.
	 */
	private StaticLayout layout;
	private String text;

	private int textColor			= Color.WHITE;
	private int shadowColor 	= Color.BLACK;
	
	private TextPaint paint	= new TextPaint();
	
	/**
	 * The padding from the layout attributes, kept so setExtraPaddingBottom adds to it rather than
	 * to earlier extra padding.
	 */
	private int basePaddingBottom;
	
	public SubtitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.paint.setAntiAlias(true);
		// Text size in pixels, the same unit setTextSize takes.
		this.paint.setTextSize( 24.0f );
		
		this.basePaddingBottom = this.getPaddingBottom();
	}
	
	private void drawAt(Canvas canvas, int offsetX, int offsetY)
	{
		canvas.translate( offsetX, offsetY );
		this.layout.draw(canvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if ( this.layout != null )
		{
			int padLeft = this.getPaddingLeft();
			int padTop	= this.getPaddingTop();
			int shadowOffset	= 2;
			
			// save and restore undo the translations that drawAt accumulates.
			canvas.save();
			
			layout.getPaint().setColor(this.shadowColor);
			layout.getPaint().setStyle(Paint.Style.FILL);
			// The translations add up because the canvas is not restored between drawAt calls.
			// Example with padding 10 and 10: the shadow copies land at (11,9), (9,9), (9,11),
			// (11,11) and (12,12), and the text at (10,10).
			this.drawAt(canvas, padLeft+1, padTop-1);
			this.drawAt(canvas, -shadowOffset, 0 );
			this.drawAt(canvas, 0, shadowOffset);
			this.drawAt(canvas, shadowOffset, 0);
			this.drawAt(canvas, 1, 1);
			
			layout.getPaint().setColor(this.textColor);
			this.drawAt(canvas, -shadowOffset, -shadowOffset);
			
			canvas.restore();
		}

	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		
		if ( mode == MeasureSpec.EXACTLY )
		{
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Clamped at 0 when the horizontal padding exceeds the width.
			int textWidth = Math.max(width - this.getPaddingLeft() - this.getPaddingRight(), 0);
			
			// A null text is laid out as an empty string, so the view is still one line tall plus
			// padding.
			this.layout = new StaticLayout( this.text != null ? this.text : "",
					this.paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			
			this.setMeasuredDimension(width, this.layout.getHeight() + this.getPaddingTop() + this.getPaddingBottom());
		}
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setExtraPaddingBottom(int padding)
	{
		int padLeft = this.getPaddingLeft();
		int padTop	= this.getPaddingTop();
		int padRight= this.getPaddingRight();
		// Example: with a base of 8, passing 20 gives a bottom padding of 28, and a later call
		// with 5 gives 13, not 33.
		this.setPadding( padLeft, padTop, padRight, this.basePaddingBottom + padding );
	}
	
	public void setText(String text)
	{
		this.text = text;
		
		this.requestLayout();
		this.invalidate();
	}
	
	public void setTextColor(int color)
	{
		this.textColor = color;
		this.invalidate();
	}
	
	public void setTextSize(float px)
	{
		this.paint.setTextSize(px);
		
		this.requestLayout();
		this.invalidate();
	}
}
