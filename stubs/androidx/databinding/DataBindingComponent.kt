package androidx.databinding

// Stand-in for the interface that the data binding compiler generates; the runtime AAR only references it.
interface DataBindingComponent
