/*
 * Carries an Alipay order string together with its order id.
 */
package app.ym.com.network.model

class AliPayModel(val orderString: String,
                  val orderId: String) {
}
