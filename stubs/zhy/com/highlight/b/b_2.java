/* Stand-in for a HighLight tip-position rule (not served), as the app names it: the tip goes below the area. */
package zhy.com.highlight.b;

public class b_2 extends a_2 {
}
