package app.ym.com.network.model

/**
 * @desc 基类实体类
 */
class HttpResponse<T>(
    val code: String,
    val msg: String,
    val message: String,
    var data: T
) {
}
