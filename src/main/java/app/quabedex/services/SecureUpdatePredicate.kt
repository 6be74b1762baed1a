/*
 * Which stored secure keys an AuthMgr save removes: SecureStore.update's publish filter, asked of
 * every key (for example every key of one environment's credentials on logout).
 */
package app.quabedex.services

typealias SecureUpdatePredicate = (String) -> Boolean
