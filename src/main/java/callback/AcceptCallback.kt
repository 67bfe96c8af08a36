package callback

/**
 * Both members are abstract, so an implementation must supply dismiss and onAccept.
 */
interface AcceptCallback {

    //结束
    fun dismiss()

    //接受
    fun onAccept()
}
