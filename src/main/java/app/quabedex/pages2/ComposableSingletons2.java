/*
 * Builds three shared f0.e_2 values when the class loads, one for each ComposableContent2 constant
 * (FIRST, SECOND and THIRD), each with its own fixed integer key.
 */
package app.quabedex.pages2;

public abstract class ComposableSingletons2 {
   public static final f0.e_2 lambda1;
   public static final f0.e_2 lambda2;
   public static final f0.e_2 lambda3;

   static {
      ComposableContent2 var0 = ComposableContent2.FIRST;
      lambda1 = new f0.e_2(-709452453, var0, false);
      ComposableContent2 var1 = ComposableContent2.SECOND;
      lambda2 = new f0.e_2(-2034715938, var1, false);
      ComposableContent2 var2 = ComposableContent2.THIRD;
      lambda3 = new f0.e_2(1818496863, var2, false);
   }
}
