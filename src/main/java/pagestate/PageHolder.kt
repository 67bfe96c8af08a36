package pagestate

import android.os.Parcelable
import com.selvinor.page.BasePageActivity

/**
 * 保存页面对象、类名、Id 及其状态值。
 */
class PageHolder(pageActivity: BasePageActivity) {
    /**
     * 保存Activity的状态值
     */
    var state: Parcelable? = null

    /**
     * Activity类名。
     */
    val pageClass: Class<out BasePageActivity> = pageActivity.javaClass

    /**
     * Page的Id.
     */
    val pageId = pageActivity.id

    /**
     * 当前PageActivity对象。
     */
    var page: BasePageActivity? = pageActivity
}
