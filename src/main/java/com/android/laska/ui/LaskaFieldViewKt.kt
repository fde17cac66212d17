package com.android.laska.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.databinding.BindingAdapter
import com.android.laska.logic.LaskaField

/**
 * Given in dp and multiplied by the display density when drawing.
 */
const val LINE_THICKNESS = 2

@BindingAdapter("android:laska_field")
fun setField(view : LaskaFieldView, field : LaskaField ) {
    // Assigning the field alone does not redraw the view. invalidate schedules onDraw.
    view.field = field
    view.invalidate()
}

@Preview
@Composable
fun LaskaFieldViewPreview() {
    // update sets nothing, so the preview shows a default LaskaField.
    AndroidView(
        factory = ::LaskaFieldView,
        modifier = Modifier.fillMaxSize(),
        update = {

        }
    )
}
