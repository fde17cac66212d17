package androidx.databinding

import android.view.View
import com.android.laska.R
import com.android.laska.databinding.FieldBinding

// Stand-in for the mapper that the data binding compiler generates; DataBindingUtil creates this exact class.
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(c: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        if (layoutId == R.layout.field) FieldBinding(c, view) else null
    override fun getDataBinder(c: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null
    override fun getLayoutId(tag: String?): Int = 0
    override fun convertBrIdToString(id: Int): String? = null
}
