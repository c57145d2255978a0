/*
 * Flattens a jsoup element tree into a reduced HTML string for printing. formatHTMLTags walks the
 * tree depth-first; opening a formatting tag such as b, h1 or small only raises a flag, and each
 * text node met while a flag is up is wrapped in that one tag, while p and the custom tags are
 * copied as open and close tags and other elements vanish, leaving their text. The flags and
 * buffer are fields shared with the visitor, so an instance handles one call at a time.
 */
package br.com.talrezo.printer.Util;

import android.annotation.SuppressLint;

import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public class HtmlUtil {

    /**
     * Opening tag, text, closing tag, filled by format with the same tag twice.
     */
    private String FORMAT = "<%s>%s</%s>";

    /**
     * p and Util's custom tags (reverse, left, right, center) are passed through as written, and
     * the other listed tags only set flags. Elements not listed produce no output, except br.
     */
    private final String[] haystack = {"p", "b", "h1", "h2", "h3", "h4", "h5", "h6", "u", "i", "small", "big", "reverse", "left", "right", "center"};

    /**
     * Each flag is raised in head and lowered in tail for its tag, so after a full traversal all
     * are false again.
     */
    private boolean isTag_B_Open;
    private boolean isTag_h1_Open;
    private boolean isTag_h2_Open;
    private boolean isTag_h3_Open;
    private boolean isTag_h4_Open;
    private boolean isTag_h5_Open;
    private boolean isTag_h6_Open;
    private boolean isTag_U_Open;
    private boolean isTag_I_Open;
    private boolean isTag_Small_Open;
    private boolean isTag_Big_Open;

    /**
     * Reset at the start of each formatHTMLTags call; widthBuffer tracks the total length appended
     * through append.
     */
    private StringBuilder buffer;
    private int widthBuffer;

    /**
     * Example: <p>Hi <b>you</b></p> gives head p "<p>", text "Hi ", b raises its flag, text
     * becomes "<b>you</b>", tail b lowers it, tail p "</p>", so the result is "<p>Hi
     * <b>you</b></p>"; wrapping it in a div gives the same string, as div is dropped.
     */
    public String formatHTMLTags(Element element) {

        widthBuffer = 0;
        buffer = new StringBuilder();

        // The root element itself is visited too, so a root p or custom tag is also copied.
        NodeTraversor.traverse(new NodeVisitor() {

            @SuppressLint("DefaultLocale")
            @Override
            public void head(Node node, int depth) {
                final String name = node.nodeName();
                if (node instanceof TextNode) {
                    // Text outside every flagged tag is copied unwrapped; node.toString() gives
                    // jsoup's outer HTML for the node, so text comes escaped as jsoup renders it.
                    if (!addTextNode(node)) {
                        append(node.toString());
                    }
                } else if (StringUtil.in(name, haystack)) {

                    if (StringUtil.in(name, "b")) {
                        isTag_B_Open = true;
                    } else if (StringUtil.in(name, "h1")) {
                        isTag_h1_Open = true;
                    } else if (StringUtil.in(name, "h2")) {
                        isTag_h2_Open = true;
                    } else if (StringUtil.in(name, "h3")) {
                        isTag_h3_Open = true;
                    } else if (StringUtil.in(name, "h4")) {
                        isTag_h4_Open = true;
                    } else if (StringUtil.in(name, "h5")) {
                        isTag_h5_Open = true;
                    } else if (StringUtil.in(name, "h6")) {
                        isTag_h6_Open = true;
                    } else if (StringUtil.in(name, "u")) {
                        isTag_U_Open = true;
                    } else if (StringUtil.in(name, "i")) {
                        isTag_I_Open = true;
                    } else if (StringUtil.in(name, "small")) {
                        isTag_Small_Open = true;
                    } else if (StringUtil.in(name, "big")) {
                        isTag_Big_Open = true;
                    } else {
                        // Reached for p and the custom tags, the listed tags that have no flag.
                        append(String.format("<%s>", name));
                    }
                }
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void tail(Node node, int depth) {
                final String name = node.nodeName();
                if (StringUtil.in(name, haystack)) {

                    if (StringUtil.in(name, "b")) {
                        isTag_B_Open = false;
                    } else if (StringUtil.in(name, "h1")) {
                        isTag_h1_Open = false;
                    } else if (StringUtil.in(name, "h2")) {
                        isTag_h2_Open = false;
                    } else if (StringUtil.in(name, "h3")) {
                        isTag_h3_Open = false;
                    } else if (StringUtil.in(name, "h4")) {
                        isTag_h4_Open = false;
                    } else if (StringUtil.in(name, "h5")) {
                        isTag_h5_Open = false;
                    } else if (StringUtil.in(name, "h6")) {
                        isTag_h6_Open = false;
                    } else if (StringUtil.in(name, "u")) {
                        isTag_U_Open = false;
                    } else if (StringUtil.in(name, "i")) {
                        isTag_I_Open = false;
                    } else if (StringUtil.in(name, "small")) {
                        isTag_Small_Open = false;
                    } else if (StringUtil.in(name, "big")) {
                        isTag_Big_Open = false;
                    } else {
                        // Closing counterpart of the pass-through case in head.
                        append(String.format("</%s>", name));
                    }
                }
                // br is not in haystack, so it is handled apart, in tail, and emitted as a lone
                // <br> with no closing tag.
                if (StringUtil.in(name, "br")) {
                    append(String.format("<%s>", name));
                }
            }

        }, element);
        return buffer.toString();
    }

    /**
     * Tratamento do conteudo do texto dentro do HTML
     *
     * @param node {@code Node}
     * @return {@code boolean} True para valido / False para contrario
     */
    private boolean addTextNode(Node node) {
        // Only the first raised flag in this order counts, so <b><i>x</i></b> gives <b>x</b>; a
        // text node is wrapped in at most one tag.
        if (isTag_B_Open) {
            append(format("b", node.toString()));
            return true;
        } else if (isTag_h1_Open) {
            append(format("h1", node.toString()));
            return true;
        } else if (isTag_h2_Open) {
            append(format("h2", node.toString()));
            return true;
        } else if (isTag_h3_Open) {
            append(format("h3", node.toString()));
            return true;
        } else if (isTag_h4_Open) {
            append(format("h4", node.toString()));
            return true;
        } else if (isTag_h5_Open) {
            append(format("h5", node.toString()));
            return true;
        } else if (isTag_h6_Open) {
            append(format("h6", node.toString()));
            return true;
        } else if (isTag_U_Open) {
            append(format("u", node.toString()));
            return true;
        } else if (isTag_I_Open) {
            append(format("i", node.toString()));
            return true;
        } else if (isTag_Small_Open) {
            append(format("small", node.toString()));
            return true;
        } else if (isTag_Big_Open) {
            append(format("big", node.toString()));
            return true;
        }
        return false;
    }

    /**
     * All output goes through here so widthBuffer always matches the buffer's length.
     */
    private void append(String text) {
        buffer.append(text);
        widthBuffer += text.length();
    }

    private String format(String tag, String text) {
        return String.format(FORMAT, tag, text, tag);
    }

}
