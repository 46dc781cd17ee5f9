package app.ym.com.network.model

/**
 * @desc 用于判断item是否有选中状态的基础类
 */
open class ItemSelectBean(var select: Boolean) {
}
