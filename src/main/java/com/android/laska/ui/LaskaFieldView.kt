/*
 * Draws a Laska board from a LaskaField and maps touch coordinates back to board positions. onDraw
 * sizes the pawns and field circles from the larger canvas side. It then walks every field,
 * drawing its circle, its connecting lines and its stack of pawn pictures. All pixel positions
 * come from getPawnMiddlePosition, which depends on the fieldSize set by that draw. Highlight
 * colours come from the field's marked positions and the active player's possible movers, set on
 * one shared Paint before each shape. A binding adapter swaps the field and forces a redraw.
 */
package com.android.laska.ui

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.databinding.BindingAdapter
import com.android.laska.R
import com.android.laska.datastructure.PawnSlice
import com.android.laska.datastructure.Position
import com.android.laska.logic.LaskaField
import kotlin.math.max

/**
 * Holds only drawing state; the board data lives in field, which setField can replace at any time.
 */
class LaskaFieldView(context: Context, attrs: AttributeSet?, defStyleAttr : Int) : View(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val linePaint : Paint = Paint()
    /**
     * pawnSize and fieldSize are pixel sizes recomputed on every onDraw; until the first draw they
     * are 0, which shrinks the margin in getPawnMiddlePosition to 5 px.
     */
    private var pawnSize : Int = 0
    private var fieldSize : Int = 0
    /**
     * Screen density, used to turn LINE_THICKNESS and the one-unit line gap into pixels.
     */
    private var density : Float = 0f

    var field : LaskaField = LaskaField()

    private val redPic: Drawable
    private val bluePic: Drawable
    private val redOfficerPic: Drawable
    private val blueOfficerPic: Drawable

    init {
        linePaint.isAntiAlias = true
        density = resources.displayMetrics.density
        val res = context.resources
        redPic= res.getDrawable(R.drawable.rot_extracted, null)
        bluePic = res.getDrawable(R.drawable.blau_extracted, null)
        redOfficerPic = res.getDrawable(R.drawable.rot_extracted_officer, null)
        blueOfficerPic = res.getDrawable(R.drawable.blau_extracted_officer, null)
    }

    /**
     * Sets the shared paint colour for the next shape: 2 gives translucent red, 1 translucent
     * blue, 5 a faint white, and any other code (such as -1) translucent yellow. The paint keeps
     * its last colour, so callers set it before every shape.
     */
    private fun setColorFor(player : Int) {
        when(player) {
            2 -> linePaint.setARGB(128, 255, 0, 0)
            1 -> linePaint.setARGB(128, 0, 0, 255)
            5 -> linePaint.setARGB(64, 255, 255, 255)
            else -> linePaint.setARGB(128, 255, 255, 0)
        }
    }

    /**
     * Returns pixel coordinates packed into a Position, with x in row and y in col. A margin of 5
     * px plus half a circle keeps edge circles on screen; columns step by a third of the inner
     * width, rows by a sixth of the inner height, and odd rows shift half a column right. Example:
     * a 1080×1920 canvas gives fieldSize 208 and margin 109, so the inner size is 862×1702 and row
     * 1, col 0 maps to x 109+143=252, y 283+109=392.
     */
    private fun getPawnMiddlePosition(width : Int, height : Int, p : Position) : Position {
        val fieldWidth = width - 2*(5 + fieldSize/2)
        val fieldHeight = height - 2*(5 + fieldSize/2)
        val offsetX = p.col * fieldWidth / 3 + (5 + fieldSize/2)
        val offsetY = p.row * fieldHeight / 6 + (5 + fieldSize/2)
        return Position(
            if(p.row % 2 == 1) offsetX + (fieldWidth / 3)/2 else offsetX,
            offsetY)
    }

    /**
     * The first slice sits on the circle's middle and each next one is shifted up and drawn over
     * the previous one.
     */
    private fun drawPawn(canvas: Canvas, p : Position) {
        val middlePoint = getPawnMiddlePosition(canvas.width, canvas.height, p)
        var (x, y) = middlePoint
        for(pslice in field.field[p.row][p.col].pawnSlices) {
            val picture = drawableFor(pslice)
            // Slices whose owner is neither 1 nor 2 have no picture and draw nothing, but they
            // still move the next slice up.
            picture?.let {
                picture.setBounds(x - pawnSize/2, y - pawnSize/2, x + pawnSize/2, y + pawnSize/2)
                picture.draw(canvas)
            }
            // For height 960 this is 7 * 2 = 14 px per slice, and it scales with the height.
            y -= (7 * canvas.height / 480.0).toInt()
        }
    }

    /**
     * Owner 2 gets the red pictures and owner 1 the blue ones, matching setColorFor; any other
     * owner gets null.
     */
    private fun drawableFor(pslice : PawnSlice) :Drawable? {
        if(pslice.owner == 2)
            return if (pslice.isOfficer) redOfficerPic else redPic
        if(pslice.owner == 1)
            return if (pslice.isOfficer) blueOfficerPic else bluePic
        return null
    }

    /**
     * Compares row and col directly, so the result does not depend on how Position defines
     * equality.
     */
    private fun isIn(pos : Position, posList : List<Position>): Boolean {
        for(p in posList)
            if( pos.row == p.row && pos.col == p.col )
                return true
        return false
    }

    /**
     * A marked field is yellow even if it could also move; otherwise a possible mover takes the
     * active player's colour, and any other field stays faint white.
     */
    private fun drawFieldElement(canvas: Canvas, p : Position) {
        val middlePoint = getPawnMiddlePosition(canvas.width, canvas.height, p)
        // Recomputed for every field on every draw.
        val possibleMovers = field.possibleMoversOfActivePlayer()
        setColorFor(5)
        if( isIn(p, field.markedFields) ) {
            setColorFor(-1)
        } else if(isIn(p, possibleMovers)) {
            setColorFor(field.activePlayer)
        }
        // Style and width are set here and never reset, so drawLineBetween, called below, reuses
        // them.
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = LINE_THICKNESS * density
        // middlePoint.row is the x and middlePoint.col the y coordinate.
        canvas.drawCircle(middlePoint.row.toFloat(), middlePoint.col.toFloat(), fieldSize / 2.0f, linePaint)
        // Only odd rows draw lines, to the rows above and below at col and col+1, so each link
        // between an odd and an even row is drawn once, from its odd-row end.
        if(p.row%2 == 1) {
            val neighbours = listOf(Position(p.row -1, p.col),
                Position(p.row -1, p.col+1), Position(p.row +1, p.col), Position(p.row +1, p.col+1))
                .filter { it.isInField() }
            for(neighbour in neighbours) {
                drawLineBetween(canvas, p, neighbour)
            }
        }
    }

    /**
     * A link turns yellow only when both of its ends are marked.
     */
    private fun drawLineBetween(canvas: Canvas, p1 : Position, p2 : Position) {
        val middlePoint1 = getPawnMiddlePosition(canvas.width, canvas.height, p1)
        val middlePoint2 = getPawnMiddlePosition(canvas.width, canvas.height, p2)
        setColorFor(5)
        if( isIn(p1, field.markedFields) && isIn(p2, field.markedFields)) {
            setColorFor(-1)
        }
        // shorten the line so that it ends at the borders of both circles
        val dx = middlePoint1.row - middlePoint2.row
        val dy = middlePoint1.col - middlePoint2.col
        val dist = Math.sqrt((dx*dx + dy*dy).toDouble())
        // Turns the centre-to-centre vector into one of length radius plus one density unit, so
        // the line stops just outside each circle. With fieldSize 208, density 3 and centres 300
        // px apart, the factor is (104+3)/300 ≈ 0.357.
        val scaleFac = (fieldSize / 2.0 + 1*density) / dist

        val moveX = (dx * scaleFac).toFloat()
        val moveY = (dy * scaleFac).toFloat()
        // p1's end moves toward p2 by the offset, and p2's end moves toward p1.
        canvas.drawLine(middlePoint1.row - moveX, middlePoint1.col - moveY, middlePoint2.row + moveX,
                middlePoint2.col + moveY, linePaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (context !is Activity) {
            // draw a background when not hosted by an activity
            canvas.drawColor(Color.BLACK)
        }
        // For a 1920 px long side this gives pawnSize 160 and fieldSize 208.
        pawnSize = getLargeRes(canvas)/12
        fieldSize = (pawnSize * 1.3).toInt()
        // Each field's circle and lines are drawn, then its pawns, before the next field is
        // visited.
        field.forEachField { row, col, _ ->
            drawFieldElement(canvas, Position(row, col))
            drawPawn(canvas, Position(row, col))
        }
    }

    private fun getLargeRes(canvas : Canvas) = max(canvas.width, canvas.height)

    /**
     * Returns the field position whose middle point lies closest to the given view coordinates.
     */
    fun whoIsClosest(x : Int, y : Int): Position? {
        // Uses the view's size and the fieldSize from the last draw, so the result matches the
        // picture only after onDraw has run at the current size.
        var minDist : Double = Int.MAX_VALUE.toDouble()
        var p : Position? = null
        field.forEachField { row, col, _ ->
            val middle = getPawnMiddlePosition(this.width, this.height, Position(row, col))
            // x is compared with middle.row and y with middle.col, because the middle point holds
            // x in row.
            val dist = Math.sqrt((middle.row - x)*(middle.row - x)*1.0 +
                    (middle.col - y)*(middle.col - y))
            // Strict comparison keeps the first field visited on ties; null is returned only if
            // forEachField visits no field.
            if (dist < minDist){
                minDist = dist
                p = Position(row, col)
            }
        }
        return p
    }
}

/**
 * In dp; multiplied by density before use.
 */
const val LINE_THICKNESS = 2

/**
 * Lets data binding set the board through the android:laska_field attribute; invalidate makes the
 * view redraw with the new field.
 */
@BindingAdapter("android:laska_field")
fun setField(view : LaskaFieldView, field : LaskaField ) {
    view.field = field
    view.invalidate()
}

@Preview
@Composable
fun LaskaFieldViewPreview() {
    // The factory uses the single-Context constructor, so the view starts with a new LaskaField.
    AndroidView(
        factory = ::LaskaFieldView,
        modifier = Modifier.fillMaxSize(),
        update = {

        }
    )
}
