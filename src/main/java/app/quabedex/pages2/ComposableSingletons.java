/*
 * Holds seventeen composable lambda wrappers as static final fields, all built once in the static
 * initializer when the class is first used. Each wrapper pairs a fixed integer key with a body
 * constant from ContentLambdas or ScopedContentLambdas, and always passes false as the third
 * argument. The class is abstract and is only read through its static fields.
 */
package app.quabedex.pages2;

/** Composable lambda instances, each created once with its fixed group key. */
public abstract class ComposableSingletons {

  /**
   * The first two wrappers take their bodies from ContentLambdas.
   */
  public static final f0.e_2 lambda1;
  public static final f0.e_2 lambda2;
  public static final f0.e_2 lambda3;

  /**
   * These seven wrappers are the only ones whose bodies come from ScopedContentLambdas.
   */
  public static final f0.e_2 lambda4;
  public static final f0.e_2 lambda5;
  public static final f0.e_2 lambda6;
  public static final f0.e_2 lambda7;
  public static final f0.e_2 lambda8;
  public static final f0.e_2 lambda9;

  /**
   * These and the last three fields all use ContentLambdas bodies.
   */
  public static final f0.e_2 lambda10;
  public static final f0.e_2 lambda11;
  public static final f0.e_2 lambda12;
  public static final f0.e_2 lambda13;
  public static final f0.e_2 lambda14;

  public static final f0.e_2 lambda15;
  public static final f0.e_2 lambda16;
  public static final f0.e_2 lambda17;

  static {
    // Each body is read into a local and then wrapped. The keys differ for every field, so
    // changing or reusing one would make two wrappers share a key.
    ContentLambdas lambda1Body = ContentLambdas.LAMBDA_1;
    lambda1 = new f0.e_2(-394609272, lambda1Body, false);
    ContentLambdas lambda2Body = ContentLambdas.LAMBDA_2;
    lambda2 = new f0.e_2(-734693754, lambda2Body, false);
    // From here through lambda9 the body type switches to ScopedContentLambdas. Swapping a body
    // into the other enum changes which lambda type the wrapper holds.
    ScopedContentLambdas lambda3Body = ScopedContentLambdas.LAMBDA_3;
    lambda3 = new f0.e_2(1412917433, lambda3Body, false);
    ScopedContentLambdas lambda4Body = ScopedContentLambdas.LAMBDA_4;
    lambda4 = new f0.e_2(1131468450, lambda4Body, false);
    ScopedContentLambdas lambda5Body = ScopedContentLambdas.LAMBDA_5;
    lambda5 = new f0.e_2(726180673, lambda5Body, false);
    ScopedContentLambdas lambda6Body = ScopedContentLambdas.LAMBDA_6;
    lambda6 = new f0.e_2(320892896, lambda6Body, false);
    ScopedContentLambdas lambda7Body = ScopedContentLambdas.LAMBDA_7;
    lambda7 = new f0.e_2(-84394881, lambda7Body, false);
    ScopedContentLambdas lambda8Body = ScopedContentLambdas.LAMBDA_8;
    lambda8 = new f0.e_2(-2113866654, lambda8Body, false);
    ScopedContentLambdas lambda9Body = ScopedContentLambdas.LAMBDA_9;
    lambda9 = new f0.e_2(82356640, lambda9Body, false);
    // The ContentLambdas sequence picks up again here and runs to the end of the initializer.
    ContentLambdas lambda10Body = ContentLambdas.LAMBDA_10;
    lambda10 = new f0.e_2(1417788395, lambda10Body, false);
    ContentLambdas lambda11Body = ContentLambdas.LAMBDA_11;
    lambda11 = new f0.e_2(368416394, lambda11Body, false);
    ContentLambdas lambda12Body = ContentLambdas.LAMBDA_12;
    lambda12 = new f0.e_2(-1884447407, lambda12Body, false);
    ContentLambdas lambda13Body = ContentLambdas.LAMBDA_13;
    lambda13 = new f0.e_2(-2063845896, lambda13Body, false);
    ContentLambdas lambda14Body = ContentLambdas.LAMBDA_14;
    lambda14 = new f0.e_2(-324818975, lambda14Body, false);
    ContentLambdas lambda15Body = ContentLambdas.LAMBDA_15;
    lambda15 = new f0.e_2(108067411, lambda15Body, false);
    ContentLambdas lambda16Body = ContentLambdas.LAMBDA_16;
    lambda16 = new f0.e_2(-673273872, lambda16Body, false);
    ContentLambdas lambda17Body = ContentLambdas.LAMBDA_17;
    lambda17 = new f0.e_2(-556659883, lambda17Body, false);
  }
}
