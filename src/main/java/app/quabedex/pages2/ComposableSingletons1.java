/*
 * Builds one shared f0.e_2 around ComposableContent1.INSTANCE when the class loads.
 */
package app.quabedex.pages2;

public abstract class ComposableSingletons1 {
   public static final f0.e_2 lambda1;

   static {
      ComposableContent1 var0 = ComposableContent1.INSTANCE;
      lambda1 = new f0.e_2(1420286570, var0, false);
   }
}
