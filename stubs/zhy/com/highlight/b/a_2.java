/*
 * Stand-in for the HighLight library's base of the tip-position rules (not served): where a tip
 * layout sits beside the highlighted area. The overlay is never shown here, so a rule only names
 * a side.
 */
package zhy.com.highlight.b;

public abstract class a_2 {
}
