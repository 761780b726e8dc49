/*
 * Page indicator that draws a moving rounded line over a row of fixed rounded dots at the bottom
 * of the view. onPositionDataProvide stores the position list. Each onPageScrolled call rebuilds
 * the line rectangle and one dot rectangle per list item from that list, then invalidates the
 * view. onDraw paints the dots first and the line over them. Before the list arrives, scrolling
 * changes nothing and only the empty line rectangle is drawn.
 */
package com.obdevo.chailv.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import java.util.ArrayList

import kotlin.math.abs

import net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class DotLineIndicator : LinePagerIndicator {
    /**
     * Stays null until onPositionDataProvide runs. onDraw and onPageScrolled both check it.
     */
    private var list: List<a_2>? = null
    /**
     * Cleared and refilled on every onPageScrolled call, holding one RectF per list item.
     */
    private val dotLists = ArrayList<RectF>()
    private val lineRect = RectF()
    private val dotPaint = Paint()
    private val mPaint = Paint()
    /**
     * The constructor sets dotHeight, dotWidth and dotRadius to 3 and sets dotColor. dotColor is
     * applied to dotPaint only on the next scroll.
     */
    var dotHeight: Float = 0.toFloat()
    var dotWidth: Float = 0.toFloat()
    var dotRadius: Float = 0.toFloat()
    var dotColor: Int = 0

    constructor(context: Context) : super(context) {
        dotHeight = 3f
        dotWidth = 3f
        dotRadius = 3f
        dotColor = Color.parseColor("#17000000")
    }

    override fun onDraw(canvas: Canvas) {
        if (list != null) {
            for (rect in dotLists) {
                canvas.drawRoundRect(rect, dotRadius, dotRadius, dotPaint)
            }
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, mPaint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (list == null || list!!.isEmpty()) {
            return
        }
        if (colors != null && colors.size > 0) {
            // abs and modulo wrap the colour index. With 3 colours, position 4 blends colors[1]
            // toward colors[2] by positionOffset.
            val currentColor = colors[abs(position) % colors.size]
            val nextColor = colors[abs(position + 1) % colors.size]
            val color = net.lucode.hackware.magicindicator.d.a_2.a(positionOffset, currentColor, nextColor)
            mPaint.color = color
        }

        // 计算锚点位置
        val current = net.lucode.hackware.magicindicator.a_2.a(list!!, position)
        val next = net.lucode.hackware.magicindicator.a_2.a(list!!, position + 1)
        val leftX: Float
        val nextLeftX: Float
        val rightX: Float
        val nextRightX: Float
        // Mode 0 uses fields a and c of each item, and mode 1 uses e and g, each inset by xOffset.
        // Any other mode centres a line of lineWidth in the span from a to a + b(). For example, a
        // = 100, b() = 80 and lineWidth = 20 give 130 to 150.
        when (mode) {
            0 -> {
                leftX = current.a + xOffset
                nextLeftX = next.a + xOffset
                rightX = current.c - xOffset
                nextRightX = next.c - xOffset
            }
            1 -> {
                leftX = current.e + xOffset
                nextLeftX = next.e + xOffset
                rightX = current.g - xOffset
                nextRightX = next.g - xOffset
            }
            else -> {
                leftX = current.a + (current.b() - lineWidth) / 2
                nextLeftX = next.a + (next.b() - lineWidth) / 2
                rightX = current.a + (current.b() + lineWidth) / 2
                nextRightX = next.a + (next.b() + lineWidth) / 2
            }
        }
        // Offset 0 puts the line on the current item and 1 puts it on the next. Separate start and
        // end interpolators let the two edges move at different rates.
        lineRect.left = leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset)
        lineRect.right = rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset)
        lineRect.top = height - lineHeight - yOffset
        lineRect.bottom = height.toFloat() - yOffset

        if (lineRect.left < 0) {
            lineRect.left = 0f
        }
        if (lineRect.top < 0) {
            lineRect.top = 0f
        }
        // If the right edge passes width + lineWidth, it is shifted back by width. With width 1000
        // and right 1050, right becomes 50, and left is shifted too or reset to 0.
        if (lineRect.right > width + lineWidth) {
            lineRect.right -= width.toFloat()
            if (lineRect.left > width) {
                lineRect.left -= width.toFloat()
            } else {
                lineRect.left = 0f
            }
        }

        dotPaint.color = dotColor
        dotLists.clear()
        for (item in list!!) {
            val dot = RectF()
            // Each dot is dotWidth wide, centred in its item, and sits on the bottom edge. With a
            // = 100, b() = 80 and dotWidth = 3, the dot spans 138.5 to 141.5.
            dot.left = item.a + (item.b() - dotWidth) / 2
            dot.right = item.a + (item.b() + dotWidth) / 2
            dot.top = height - dotHeight
            dot.bottom = height.toFloat()
            dotLists.add(dot)
        }

        invalidate()
    }

    override fun onPositionDataProvide(dataList: List<a_2>) {
        // The parent receives the data first and keeps its own copy for drawing the line.
        super.onPositionDataProvide(dataList)
        this.list = dataList
    }
}
