package app.ym.com.network.model

/**
 * @desc 上传文件解析类
 */
class UploadModel(
    val srcUrl:String,
    val fileid:String
) {
}
