/*
 * Holds inline SVG icon markup as string constants that can be inserted whole into page or
 * component markup wherever an icon is needed. Each public static final String is built only from
 * literals joined with +, so Java treats it as a constant variable. Classes that read a constant
 * keep the value they were built with and must be rebuilt to pick up an edit here. Most icons put
 * a class on the root svg element so style rules can size or colour them by selector. No state is
 * shared, no call order applies, and the class has no instances.
 */
package com.mivalix.common;

public class SvgImages {

    /**
     * Only a viewBox is given, with no width or height, so the drawn size comes from the
     * surrounding layout or a CSS rule on drop_button. The class value is written without quotes,
     * which HTML parsing accepts and an XML parser rejects. This string, and every constant below
     * with an unquoted class, has to be placed in markup parsed as HTML.
     */
    public static final String DROP_BUTTON_SVG = "<svg class=drop_button xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 28 28.5\">" +
            "<path d=\"M21.11,28.5H6.89A6.89,6.89,0,0,1,0,21.61V6.89A6.89,6.89,0,0,1,6.89,0H21.11A6.89,6.89,0,0,1,28,6.89V21.61A6.9,6.9,0,0,1,21.11,28.5ZM6.89,2A4.89,4.89,0,0,0,2,6.89V21.61A4.89,4.89,0,0,0,6.89,26.5H21.11A4.89,4.89,0,0,0,26,21.61V6.89A4.89,4.89,0,0,0,21.11,2Z\"/>" +
            "<path d=\"M14.1,22.71,2.95,10.38H25.25Z\"/>" +
            "</svg>";
    /**
     * Width and height are fixed at 63.972px, the same as the viewBox, so the icon renders at that
     * pixel size unless a CSS rule on delete sets one. The first subpath is exactly the same text
     * as the opening subpath of the more, info, settings, clear, play and pause constants and of
     * the second path in rules. An edit to that shared outline has to be repeated in each of them
     * to keep the icons matching.
     */
    public static final String DELETE_SVG = "<svg class=delete version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\">" +
            "<path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 " +
            "C63.972,14.32,49.651,0,31.985,0z M48.327,41.523l-6.801,6.805l-9.54-9.539l-9.539,9.539l-6.803-6.805l9.539-9.537l-9.539-9.541 " +
            "l6.803-6.803l9.539,9.539l9.54-9.539l6.801,6.803l-9.539,9.541L48.327,41.523z\"/>" +
            "</svg>";
    /**
     * Same size, viewBox and shared opening subpath as DELETE_SVG, so the two take the same box
     * and can replace each other without moving the layout. Only the part of the path after that
     * outline differs.
     */
    public static final String MORE_SVG = "<svg class=more version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"> " +
            "<path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M36.796,36.797v13.49h-9.622l0.001-13.49H13.684v-9.622h13.49l0.001-13.491l9.619,0.001 l0.002,13.491l13.488-0.001l0.004,9.622H36.796z\"/>" +
            "</svg>";
    /**
     * The literal pieces split the tag's attribute list and the path data. The leading space in
     * the second piece keeps y and width separate attributes. The trailing space on each path
     * piece keeps the next token apart. When re-splitting, keep a space at any join that falls
     * between two attributes or two numbers.
     */
    public static final String INFO_SVG = "<svg class=info version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" " +
            " width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"> " +
            "<path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 " +
            "C63.972,14.32,49.651,0,31.985,0z M37.692,48.348c-1.756,1.011-3.592,1.756-5.507,2.234c-0.585,0.108-1.424,0.439-2.514,0.998 " +
            "c-1.091,0.559-1.983,0.838-2.674,0.838c-1.385,0-2.542-0.546-3.472-1.637c-0.932-1.089-1.396-2.354-1.396-3.791 " +
            "c0-0.903,0.08-1.702,0.239-2.395c0.16-0.69,0.425-1.516,0.798-2.473l5.268-13.25c0.531-1.383,0.998-2.314,1.396-2.793 " +
            "c0.399-0.479,1.209-0.931,2.435-1.357c1.223-0.425,2.315-0.93,3.272-1.516c0.106-0.106,0.479-0.292,1.117-0.559 " +
            "c0.639-0.265,0.985-0.399,1.038-0.399c0.585,0,0.997,0.213,1.237,0.639c0.239,0.427,0.359,0.985,0.359,1.676 " +
            "c0,0.692-1.117,3.247-3.353,7.662c-2.235,4.419-3.352,7.851-3.352,10.297c0,0.799,0.132,1.425,0.399,1.875 " +
            "c0.266,0.452,0.744,0.68,1.437,0.68c0.745,0,1.728-0.4,2.953-1.197c1.224-0.799,1.995-1.197,2.314-1.197 " +
            "c0.905,0,1.357,0.452,1.357,1.355C41.045,45.581,39.928,47.019,37.692,48.348z M41.483,15.425c-0.239,0.612-0.412,1.051-0.519,1.317 " +
            "c-0.479,1.171-0.866,1.916-1.158,2.235c-0.292,0.319-1.024,0.585-2.194,0.798c-1.17,0.213-2.208,0.399-3.112,0.559 " +
            "c-0.905,0.16-1.624,0.24-2.155,0.24c-0.586,0-1.011-0.226-1.277-0.679c-0.267-0.452-0.399-0.97-0.399-1.556 " +
            "c0-0.372,0.12-0.771,0.359-1.197c0.24-0.425,0.519-0.824,0.838-1.197l1.196-1.835c0.267-0.479,1.238-1.024,2.914-1.636 " +
            "c1.676-0.611,2.913-0.918,3.711-0.918c1.437,0,2.155,0.772,2.155,2.314C41.843,14.294,41.723,14.814,41.483,15.425z\"/>" +
            "</svg>";
    /**
     * The whole drawing is one path element with no fill attribute, so a fill set on the settings
     * class, or inherited from a parent, colours the shared outline and the inner shape together.
     * With no fill at all, SVG paints the shape black.
     */
    public static final String SETTINGS_SVG = "<svg class=settings version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" " +
            " width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"> " +
            "<path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M29.699,53.959c-4.016,0-8.254-1.17-10.317-2.564l1.45-5.41c2.286,1.395,5.744,2.51,9.258,2.51 " +
            "c5.075,0,7.919-2.621,7.919-6.469c0-3.625-2.175-5.855-7.25-7.977c-6.357-2.565-10.652-6.413-10.652-12.213 " +
            "c0-6.748,5.41-11.823,13.887-11.823c4.071,0,7.139,1.004,8.979,1.952l-1.562,5.354c-1.395-0.781-4.071-1.896-7.585-1.896 " +
            "c-5.075,0-7.194,2.956-7.194,5.689c0,3.625,2.398,5.41,7.808,7.752c6.86,3.012,10.15,6.749,10.15,12.604 " +
            "C44.59,48.605,39.292,53.959,29.699,53.959z\"/>" +
            "</svg>";
    /**
     * Built the same way as SETTINGS_SVG: one path, no fill of its own, fixed 63.972px size. A
     * style rule on the clear class controls both colour and size.
     */
    public static final String CLEAR_SVG = "<svg class=clear version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\">" +
            "<path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 " +
            "C63.972,14.32,49.651,0,31.985,0z M35.038,48.465c2.898,0,5.855-0.613,7.695-1.504l1.115,5.186 c-1.785,0.893-5.41,1.785-10.039,1.785c-11.878,0-19.854-7.863-19.854-21.473c0-14.5,9.146-22.419,20.969-22.419 " +
            "c4.908,0,7.92,1.06,9.092,1.673l-1.395,5.299c-1.785-0.837-4.295-1.563-7.473-1.563c-8.254,0-14.389,5.577-14.389,16.676 " +
            "C20.76,42.609,26.225,48.465,35.038,48.465z\"/>" +
            "</svg>";
    /**
     * The shared outline is the second of two paths inside a g element, so it is painted after the
     * first and lies above it where they overlap. A fill set on the rules class reaches both paths
     * through the group by inheritance.
     */
    public static final String RULES_SVG = "<svg class=rules version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" " +
            "width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"><g> <path d=\"M32.197,15.505c-2.175,0-3.736,0.167-4.518,0.391v14.667h4.351c5.354,0,8.7-3.067,8.7-7.641 " +
            "C40.729,17.401,36.825,15.505,32.197,15.505z\"/> <path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 " +
            "C63.972,14.32,49.651,0,31.985,0z M42.013,53.486c-0.613-1.227-1.617-4.965-2.678-10.207c-1.17-5.688-3.234-7.863-7.751-7.863 " +
            "h-3.904v18.07h-6.413V11.378c2.732-0.502,6.525-0.893,10.373-0.893c5.577,0,9.481,1.004,12.159,3.402 " +
            "c2.23,1.952,3.402,4.908,3.402,8.366c0,5.465-3.348,9.202-7.641,10.82v0.111c3.178,1.17,4.963,4.182,5.967,8.699 " +
            "c1.283,5.578,2.342,9.984,3.18,11.602H42.013z\"/></g></svg>";
    /**
     * PLAY_SVG and PAUSE_SVG declare identical width, height and viewBox. Swapping one string for
     * the other leaves the element's box unchanged.
     */
    public static final String PLAY_SVG = "<svg class=play version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" " +
            "x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"> " +
            "<path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 " +
            "C63.972,14.32,49.651,0,31.985,0z M25.933,53.039V10.873l22.375,22L25.933,53.039z\"/>" +
            "</svg>";
    /**
     * Only the class and the part of the path after the shared outline differ from PLAY_SVG, so
     * the same CSS sizing applies to both.
     */
    public static final String PAUSE_SVG = "<svg class=pause version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" " +
            "x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"> " +
            "<path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 " +
            "C63.972,14.32,49.651,0,31.985,0z M28.558,46.769h-8.625v-30.75h8.625V46.769z M43.058,46.769h-8.625v-30.75h8.625V46.769z\"/>" +
            "</svg>";
    /**
     * The class is chainlink, not link, so selectors must use chainlink. The viewBox is not
     * square, so in a forced square box the default preserveAspectRatio (xMidYMid meet) scales to
     * the tighter side and centres the drawing. Example: in a 100px box, scale = min(100/227.232,
     * 100/196.095) ≈ 0.440, drawn height ≈ 86.3px, leaving about 6.85px empty above and below.
     * clip-rule only matters when a path is used inside a clipPath, so here fill-rule alone shapes
     * the fill.
     */
    public static final String LINK_SVG = "<svg class=chainlink version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" " +
            "x=\"0px\" y=\"0px\"  width=\"227.232px\" height=\"196.095px\" viewBox=\"0 0 227.232 196.095\" xml:space=\"preserve\"> " +
            "<path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M151.928,1.547c8.309-2.311,23.705-1.349,38.366-1.349 " +
            "c9.848,0,31.513-1.426,35.24,3.634c2.699,3.666,1.371,11.447,1.371,17.831c0,12.752,0,24.542,0,37.489 " +
            "c0,11.087,1.863,22.636-7.771,22.858c-7.252,0.169-16.312-13.11-21.488-18.287c-1.143-1.142-5.7-6.37-6.4-6.4 " +
            "c-1.494-0.063-9.74,9.284-10.973,10.516c-21.92,21.92-41.177,41.634-63.09,63.548c-2.835,2.836-8.38,9.602-11.43,9.602 " +
            "c-4.095,0-7.428-4.663-10.389-7.624c-3.147-3.148-8.147-7.313-8.355-10.663c-0.267-4.293,7.521-9.809,9.601-11.889 " +
            "c22.307-22.306,44.761-44.759,68.578-68.577c1-1,5.453-4.276,5.485-5.029c0.054-1.229-5.202-5.659-6.399-6.858 " +
            "c-4.346-4.344-18.131-14.264-18.287-21.03C145.889,5.185,148.19,2.586,151.928,1.547z\"/> " +
            "<path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M128.068,16.24c0.373,2.849,0.611,12.849,0.257,16.261 " +
            "c-21.535,0-49.796,0.591-74.691,0.591c-17.828,0-31.533,0.213-36.117,13.258c-2.604,7.409-0.914,20.142-0.914,29.259 " +
            "c0,20.457,0,40.046,0,60.347c0,9.869-1.446,21.703,0.914,29.26c1.832,5.867,7.837,11.49,13.258,13.26 " +
            "c6.906,2.254,20.705,0.457,29.717,0.457c20.537,0,38.11,0,59.434,0c19.75,0,35.069,1.914,41.146-12.344 " +
            "c3.952-9.272,2.193-21.177,2.193-50.843c3.424-0.698,13.203-0.479,16.262,0c0,24.831,2.844,47.579-6.111,62.272 " +
            "c-4.309,7.068-12.612,14.213-22.401,16.457c-8.024,1.84-18.474,0.916-28.802,0.916c-26.797,0-63.875,1.852-88.694-0.457 " +
            "c-16.162-1.504-27.486-12.248-31.545-24.232c-2.733-8.068-1.829-20.641-1.829-32.002c0-23.584,0-43.479,0-67.206 " +
            "c0-11.892-0.665-23.166,2.286-31.088c4.21-11.303,15.75-21.864,30.631-23.316C48.623,15.573,112.4,15.793,128.068,16.24z\"/>" +
            "</svg>";
    /**
     * Uses a small 20.726 by 21.019 viewBox with matching pixel width and height, so without CSS
     * it renders at roughly 21px. The two evenodd paths share one group.
     */
    public static final String PERSON_SVG = "<svg class=person version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\"" +
            " width=\"20.726px\" height=\"21.019px\" viewBox=\"0 0 20.726 21.019\" xml:space=\"preserve\"><g><path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M9.088,0.174c1.762-0.379,3.296-0.127,4.305,0.638 c3.762,2.852,1.467,11.342-4.146,10.204C4.76,10.105,4.111,1.242,9.088,0.174z\"/> " +
            "<path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M20.726,19.625c-5.866,1.75-14.938,1.963-20.726,0 c0.12-4.611,2.528-6.932,6.059-8.132c1.797,1.521,6.37,2.099,7.812-0.159C17.948,12.306,20.599,14.703,20.726,19.625z\"/></g>" +
            "</svg>";
    /**
     * This root svg has no class attribute, so no class selector can target it the way the other
     * icons are targeted. Styling must come from a selector on its container or from inherited
     * properties. With evenodd, any region enclosed by an even number of this path's subpaths is
     * left unfilled.
     */
    public static final String PICTURES_SVG = "<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" " +
            "x=\"0px\" y=\"0px\"  width=\"103.579px\" height=\"96.85px\" viewBox=\"0 0 103.579 96.85\" xml:space=\"preserve\"> " +
            "<path fill-rule=\"evenodd\" clip-rule=\"evenodd\" d=\"M24.929,0c17.867,6.737,35.568,12.849,53.708,19.617 " +
            "c1.237,0.462,2.479,1.074,3.542,1.231c3.257,0.479,7.293,0,10.7,0c3.555,0,6.985,0,10.699,0c0,24.23,0,48.461,0,72.692 " +
            "c-7.942,0-15.885,0-23.827,0c-0.493,1.014-0.878,2.135-1.213,3.31c-1.477-0.424-3.013-1.065-4.634-1.654 c-1.521-0.554-3.201-1.438-4.632-1.655c-1.936-0.291-4.215,0-6.397,0c-14.322,0-29.924,0-44.124,0c0-6.104,0-12.207,0-18.312 " +
            "C12.634,72.781,6.192,70.655,0,68.28C8.325,45.535,16.5,22.64,24.929,0z M26.363,20.848c10.149-0.074,20.591,0.147,30.555-0.11 " +
            "c-9.057-3.151-17.865-6.55-26.915-9.708C28.699,14.212,27.606,17.604,26.363,20.848z M27.356,29.783c0,18.42,0,36.843,0,55.264 " +
            "c22.539-0.073,45.373,0.147,67.728-0.11c0-18.495,0-36.99,0-55.485c-22.539,0-45.078,0-67.618,0 " +
            "C27.338,29.47,27.347,29.626,27.356,29.783z M11.031,63.206c2.574,0.918,5.061,1.925,7.721,2.758 " +
            "c-0.073-7.979,0.147-16.252-0.11-24.048C16.21,49.118,13.45,55.991,11.031,63.206z\"/>" +
            "</svg>";
    /**
     * Draws with two polygon elements given as point lists instead of path data. The trailing
     * space inside the first points value is allowed whitespace and can stay or go.
     */
    public static final String TRAILER_SVG = "<svg class=trailer version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"" +
            " x=\"0px\" y=\"0px\" width=\"157.62px\" height=\"176.263px\" viewBox=\"0 0 157.62 176.263\" xml:space=\"preserve\">" +
            "<polygon fill-rule=\"evenodd\" clip-rule=\"evenodd\" points=\"122.837,26.323 122.837,0 0,0 0,26.323 48.985,26.323 48.985,159.99 76.308,159.99 76.308,26.323 \"/>" +
            "<polygon fill-rule=\"evenodd\" clip-rule=\"evenodd\" points=\"106.758,85.661 106.758,176.263 157.62,130.962 \"/>" +
            "</svg>";
    /**
     * Width and height are 63.785px, not the 63.972px used by the circle icons above. Without a
     * CSS size it renders about 0.19px smaller on each side. The polygon is a separate element
     * after the path, so it is painted on top of it.
     */
    public static final String PLAY_MEDIA_SVG = "<svg class=play_media version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\"" +
            " width=\"63.785px\" height=\"63.785px\" viewBox=\"0 0 63.785 63.785\" xml:space=\"preserve\"><g>" +
            " <path d=\"M31.893,63.785C14.307,63.785,0,49.479,0,31.893C0,14.307,14.307,0,31.893,0c17.586,0,31.893,14.307,31.893,31.893" +
            " C63.785,49.479,49.479,63.785,31.893,63.785z M31.893,6C17.615,6,6,17.615,6,31.893s11.615,25.893,25.893,25.893" +
            " S57.785,46.17,57.785,31.893S46.17,6,31.893,6z\"/><polygon points=\"21.931,15.771 49.854,31.893 21.931,48.014 \"/></g>" +
            "</svg>";
    /**
     * The path carries its own fill="#A7A9AC". A fill set on the camera class or inherited from a
     * parent will not change its colour, because an element's own attribute beats an inherited
     * value. Only a CSS rule that selects the path itself overrides it.
     */
    public static final String CAMERA_SVG = "<svg class=camera version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" " +
            "x=\"0px\" y=\"0px\"  width=\"162.106px\" height=\"161.947px\" viewBox=\"0 0 162.106 161.947\"" +
            " xml:space=\"preserve\"> <path fill=\"#A7A9AC\" d=\"M120.307,80.4v-9.529c9.874-7.098,16.312-18.677,16.312-31.766C136.618,17.508,119.11,0,97.513,0 " +
            "C85.897,0,75.472,5.068,68.309,13.108C61.147,5.068,50.72,0,39.105,0C17.508,0,0,17.508,0,39.105 " +
            "c0,14.206,7.576,26.64,18.906,33.489V131h19.4v6.601h4.88L34.6,161.947h14.167l8.586-24.347h21.234l8.585,24.347h14.167 " +
            "l-8.586-24.347h4.554V131h23v-19l41.8,9.918V67.5L120.307,80.4z M39.913,49.394c-5.136,0-9.3-4.164-9.3-9.3 " +
            "c0-5.136,4.164-9.3,9.3-9.3c5.137,0,9.3,4.164,9.3,9.3C49.213,45.23,45.05,49.394,39.913,49.394z M97.513,49.394 " +
            "c-5.136,0-9.3-4.163-9.3-9.3s4.164-9.3,9.3-9.3c5.137,0,9.3,4.164,9.3,9.3S102.649,49.394,97.513,49.394z\"/>" +
            "</svg>";
    /**
     * The class is ep_svg. None of the six paths in the group sets a fill, so one fill rule on
     * ep_svg colours all of them through inheritance.
     */
    public static final String EPIOSODES_SVG = "<svg class=ep_svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\"" +
            " width=\"56.014px\" height=\"46.597px\" viewBox=\"0 0 56.014 46.597\" xml:space=\"preserve\"><g> " +
            "<path d=\"M19.954,9.806h30.779c2.669,0,4.834-2.005,4.834-4.478c0-2.473-2.165-4.478-4.834-4.478H19.954 " +
            "c-2.67,0-4.835,2.005-4.835,4.478C15.119,7.801,17.284,9.806,19.954,9.806z\"/> " +
            "<path d=\"M19.954,27.806h30.779c2.669,0,4.834-2.005,4.834-4.478c0-2.473-2.165-4.478-4.834-4.478H19.954 " +
            "c-2.67,0-4.835,2.005-4.835,4.478C15.119,25.801,17.284,27.806,19.954,27.806z\"/> " +
            "<path d=\"M0,5.373C0,2.405,2.405,0,5.373,0s5.373,2.405,5.373,5.373s-2.405,5.373-5.373,5.373S0,8.341,0,5.373z\"/> " +
            "<path d=\"M11.194,41.224c0,2.968-2.405,5.373-5.373,5.373s-5.373-2.405-5.373-5.373s2.405-5.373,5.373-5.373 " +
            "S11.194,38.256,11.194,41.224z\"/> " +
            "<path d=\"M0,23.373C0,20.405,2.405,18,5.373,18s5.373,2.405,5.373,5.373s-2.405,5.373-5.373,5.373S0,26.341,0,23.373z\"/> " +
            "<path d=\"M51.18,36.701H20.402c-2.67,0-4.835,2.004-4.835,4.478c0,2.473,2.165,4.478,4.835,4.478H51.18 " +
            "c2.67,0,4.834-2.005,4.834-4.478C56.014,38.705,53.85,36.701,51.18,36.701z\"/></g>" +
            "</svg>";
    /**
     * This icon and the next four have no class and no width or height. Their size comes entirely
     * from CSS on the svg element or its container, and each is a single literal with no joins to
     * keep spaced.
     */
    public static final String CANCEL_SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 50 50\"><path d=\"M28.54,25,49.27,4.27A2.5,2.5,0,0,0,45.73.73L25,21.46,4.27.73A2.5,2.5,0,0,0,.73,4.27L21.46,25,.73,45.73a2.5,2.5,0,1,0,3.54,3.54L25,28.54,45.73,49.27a2.5,2.5,0,0,0,3.54-3.54Z\"/></svg>";
    /**
     * Shares the 0 0 50 50 viewBox with CANCEL_SVG, BOTTOM_SVG and MOVE_SVG. At one CSS size their
     * shapes therefore scale by the same factor.
     */
    public static final String TOP_SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 50 50\"><path d=\"M47.5,5a2.5,2.5,0,0,0,0-5H2.5a2.5,2.5,0,0,0,0,5H20.31L.68,50H49.32L29.69,5ZM8.32,45,25,6.75,41.68,45Z\"/></svg>";
    /**
     * Same 0 0 50 50 viewBox as TOP_SVG, so the two line up when placed at equal sizes.
     */
    public static final String BOTTOM_SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 50 50\"><path d=\"M2.5,45a2.5,2.5,0,1,0,0,5h45a2.5,2.5,0,0,0,0-5H29.69L49.32,0H.68L20.31,45ZM41.68,5,25,43.25,8.32,5Z\"/></svg>";
    /**
     * Three separate path elements share the 50 by 50 viewBox. A fill on a parent reaches all
     * three by inheritance.
     */
    public static final String MOVE_SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 50 50\"><path d=\"M2.5,16h45a2.5,2.5,0,0,0,0-5H2.5a2.5,2.5,0,0,0,0,5Z\"/><path d=\"M47.5,33H2.5a2.5,2.5,0,0,0,0,5h45a2.5,2.5,0,0,0,0-5Z\"/><path d=\"M47.5,22H2.5a2.5,2.5,0,0,0,0,5h45a2.5,2.5,0,0,0,0-5Z\"/></svg>";
    /**
     * The viewBox is 51 by 51, not the 50 by 50 used just above. At the same CSS size its units
     * are slightly smaller. Example: in a 20px box one unit is 20/51 ≈ 0.392px here, against 20/50
     * = 0.4px for the icons above.
     */
    public static final String ADD_SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 51 51\"><path d=\"M48.5,24H28V2.5a2.5,2.5,0,0,0-5,0V24H2.5a2.5,2.5,0,0,0,0,5H23V48.5a2.5,2.5,0,0,0,5,0V29H48.5a2.5,2.5,0,0,0,0-5Z\"/></svg>";
    /**
     * The viewBox is taller than wide, so a square box leaves side margins. Example: in a 30px
     * square, scale = min(30/31, 30/42.86) ≈ 0.700. The arrow is then 30px tall and about 21.7px
     * wide, centred with about 4.15px empty on each side.
     */
    public static final String DOWN_ARROW_SVG = "<svg class=down_arrow xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 31 42.86\"><path d=\"M1.12,33.09l14.79,9.77,14-9.81A2.5,2.5,0,1,0,27.07,29l-8.62,6L18,2.46A2.5,2.5,0,0,0,15.5,0h0A2.5,2.5,0,0,0,13,2.54l.45,32.71L3.88,28.91a2.5,2.5,0,1,0-2.76,4.17Z\"/></svg>";

    /**
     * Being the only constructor and private, it stops any instance from being made. It also stops
     * any class outside this one from extending it.
     */
    private SvgImages() {}

}
