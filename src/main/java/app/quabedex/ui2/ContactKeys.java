/*
 * Holds one shared f0.e_2 instance, contactKeyA, built once at class load from
 * GroupScreenSlots.contactKeyAContent.
 */
package app.quabedex.ui2;

public abstract class ContactKeys {

    public static final f0.e_2 contactKeyA = new f0.e_2(1420286570, GroupScreenSlots.contactKeyAContent, false);
}
