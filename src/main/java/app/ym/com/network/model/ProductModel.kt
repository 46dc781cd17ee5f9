package app.ym.com.network.model

import java.util.ArrayList

/**
 * @desc 套餐传参
 */
class ProductModel(
    val goods: ArrayList<GoodsModel>,
    val user: ProductUserModel
)
