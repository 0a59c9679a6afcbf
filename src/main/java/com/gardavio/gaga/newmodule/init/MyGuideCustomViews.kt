/*
 * Subclasses the library's GuideCustomViews so it can be built in code or inflated from XML
 * through the three standard view constructors. setData passes all its arguments unchanged to the
 * parent.
 */
package com.gardavio.gaga.newmodule.init

import android.content.Context
import android.util.AttributeSet
import com.click.guide.guide_lib.GuideCustomViews
import com.click.guide.guide_lib.interfaces.CallBack

class MyGuideCustomViews : GuideCustomViews {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun setData(pageImages: IntArray?, guidePoint: IntArray?, callBack: CallBack?) {
        super.setData(pageImages, guidePoint, callBack)
    }
}
