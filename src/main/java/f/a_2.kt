/*
 * Marker annotation for classes, kept at runtime so that reflection can read it.
 */
package f

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class a_2
