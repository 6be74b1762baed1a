/*
 * Builds four shared f0.e_2 values once, at class load. Each one wraps a ComposableSingletons1
 * content object with its own integer key and false as the last argument.
 */
package app.quabedex.ui;

public abstract class BoardComposables {
    public static final f0.e_2 lambda1737899323;
    public static final f0.e_2 lambda_473126952;
    public static final f0.e_2 lambda221520055;
    public static final f0.e_2 lambda916167062;

    static {
        ComposableSingletons1 content1737899323 = ComposableSingletons1.content1737899323;
        lambda1737899323 = new f0.e_2(1737899323, content1737899323, false);
        ComposableSingletons1 content_473126952 = ComposableSingletons1.content_473126952;
        // This key is negative, which the leading underscore in the field name stands for.
        lambda_473126952 = new f0.e_2(-473126952, content_473126952, false);
        ComposableSingletons1 content221520055 = ComposableSingletons1.content221520055;
        lambda221520055 = new f0.e_2(221520055, content221520055, false);
        ComposableSingletons1 content916167062 = ComposableSingletons1.content916167062;
        lambda916167062 = new f0.e_2(916167062, content916167062, false);
    }
}
