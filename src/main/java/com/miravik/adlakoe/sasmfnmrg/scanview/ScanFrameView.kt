/*
 * Draws a square viewfinder over the view: it dims everything outside the square, draws thick
 * L-shaped marks at its four corners, and sweeps an image line from its top to its bottom every
 * three seconds. onSizeChanged works out frameRect and starts the animator once. Each animator
 * frame moves lineY and calls invalidate, so onDraw repaints the mask, corners and line from
 * frameRect and lineY. Detaching cancels the animator and recycles the line bitmap, and attaching
 * again decodes it anew. getFrameRect gives callers the square's outer edge, including the corner
 * stroke.
 */
package com.miravik.adlakoe.sasmfnmrg.scanview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.solvora.qr.ewmssx.R

class ScanFrameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 绘制相关变量
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)  // 遮罩画笔
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG)  // 相框画笔
    /**
     * Inset by cornerOffset on every side, because a stroke is centred on its path and would
     * otherwise stick out half its width past the computed square.
     */
    private var frameRect = RectF()  // 相框矩形
    private var scanLine: Bitmap = BitmapFactory.decodeResource(resources, R.mipmap.scan_line)
    private val scanLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)  // 扫描线画笔
    /**
     * Vertical centre of the scan line, in view pixels, kept between frameRect.top and
     * frameRect.bottom by the animator.
     */
    private var lineY = 0f
    private val cornerLength = 60f  // 四角线条长度
    private val cornerWidth = 8f    // 四角线条宽度
    private val cornerColor = Color.parseColor("#FFFF6A33")  // 四角线条颜色
    private val cornerOffset = cornerWidth / 2    // 四角线条偏移量

    // 动画控制器
    private var isAnimating = false
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 3000  // 3秒动画周期
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        interpolator = LinearInterpolator()

        addUpdateListener {
            val progress = it.animatedValue as Float
            // Progress runs linearly from 0 to 1 and then restarts, so the line moves from the top
            // edge to the bottom edge and jumps back to the top.
            lineY = frameRect.top + frameRect.height() * progress
            invalidate()
        }
    }

    init {
        maskPaint.color = Color.parseColor("#80000000")
        maskPaint.style = Paint.Style.FILL

        // 四角线条样式
        framePaint.apply {
            color = cornerColor
            style = Paint.Style.STROKE
            strokeWidth = cornerWidth
            strokeCap = Paint.Cap.BUTT  // 设置线帽样式
        }
        scanLinePaint.apply {
            // 设置不透明
            alpha = 255
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 计算相框尺寸
        val frameSize = (Math.min(w, h) * 0.7f).toInt()
        val frameLeft = (w - frameSize) / 2f
        val frameTop = (h - frameSize) / 2.5f

        // 设置矩形时添加偏移量
        frameRect.set(
            frameLeft + cornerOffset,    // 左边线偏移
            frameTop + cornerOffset,     // 顶边线偏移
            frameLeft + frameSize - cornerOffset,  // 右边线偏移
            frameTop + frameSize - cornerOffset    // 底边线偏移
        )

        // Guards against starting the animator again when the size changes a second time.
        if (!isAnimating) {
            isAnimating = true
            animator.start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制四周遮罩
        canvas.drawRect(0f, 0f, width.toFloat(), frameRect.top - cornerOffset, maskPaint) // 上
        canvas.drawRect(
            0f,
            frameRect.top - cornerOffset,
            frameRect.left - cornerOffset,
            frameRect.bottom + cornerOffset,
            maskPaint
        ) // 左
        canvas.drawRect(
            frameRect.right + cornerOffset,
            frameRect.top - cornerOffset,
            width.toFloat(),
            frameRect.bottom + cornerOffset,
            maskPaint
        ) // 右
        canvas.drawRect(
            0f,
            frameRect.bottom + cornerOffset,
            width.toFloat(),
            height.toFloat(),
            maskPaint
        ) // 下

        // 绘制四角加粗线条
        drawCorners(canvas)

        // 绘制扫描线图片
        val lineHeight = scanLine.height.toFloat()
        // Stretched to the frame's width and kept at the bitmap's own height, centred on lineY. At
        // progress 0, half of it sits above the frame's top.
        val destRectF = RectF(
            frameRect.left,
            lineY-lineHeight/2,
            frameRect.left + frameRect.width(),
            lineY+lineHeight/2
        )
        canvas.drawBitmap(scanLine, null, destRectF, scanLinePaint)
    }

    /**
     * Each corner is one open path of two cornerLength segments meeting at a frameRect corner.
     * BUTT caps stop the free ends exactly at cornerLength.
     */
    private fun drawCorners(canvas: Canvas) {
        // 左上角
        val topLeft = Path().apply {
            moveTo(frameRect.left, frameRect.top + cornerLength)
            lineTo(frameRect.left, frameRect.top)
            lineTo(frameRect.left + cornerLength, frameRect.top)
        }
        canvas.drawPath(topLeft, framePaint)

        // 右上角
        val topRight = Path().apply {
            moveTo(frameRect.right - cornerLength, frameRect.top)
            lineTo(frameRect.right, frameRect.top)
            lineTo(frameRect.right, frameRect.top + cornerLength)
        }
        canvas.drawPath(topRight, framePaint)

        // 左下角
        val bottomLeft = Path().apply {
            moveTo(frameRect.left, frameRect.bottom - cornerLength)
            lineTo(frameRect.left, frameRect.bottom)
            lineTo(frameRect.left + cornerLength, frameRect.bottom)
        }
        canvas.drawPath(bottomLeft, framePaint)

        // 右下角
        val bottomRight = Path().apply {
            moveTo(frameRect.right - cornerLength, frameRect.bottom)
            lineTo(frameRect.right, frameRect.bottom)
            lineTo(frameRect.right, frameRect.bottom - cornerLength)
        }
        canvas.drawPath(bottomRight, framePaint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again after onDetachedFromWindow decodes the line it recycled there.
        if (scanLine.isRecycled) scanLine = BitmapFactory.decodeResource(resources, R.mipmap.scan_line)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
        isAnimating = false
        // onDraw draws scanLine, so the bitmap must be decoded again in onAttachedToWindow before
        // the view draws anew.
        scanLine.recycle()
    }

    // 获取相框矩形（供扫描使用）
    // 包含偏移量后的实际区域
    fun getFrameRect(): RectF {
        // Returns a new rectangle rather than frameRect, so callers cannot move the drawn frame.
        // For the 1080×1920 example it is 162, 465.6, 918, 1221.6.
        return RectF(
            frameRect.left - cornerOffset,
            frameRect.top - cornerOffset,
            frameRect.right + cornerOffset,
            frameRect.bottom + cornerOffset
        )
    }
}
