/*
 * Error that signals an unimplemented operation, with a default message.
 */
package f

class b_2(message: String = "An operation is not implemented.") : Error(message)
