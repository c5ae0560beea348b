/*
 * Holds a fixed set of nicknames in one public static array and has no other behavior.
 */
package il.co.mibelix;

public class FakeNicknames {
    public static final String[] NAMES = {"3D Waffle", "Bad Bunny", "BlacKitten", "Breadmaker", "Candy Butcher", "Chuckles", "Cocktail", "Dexter", "Dropkick", "Flakes", "Gadget", "Jester", "Kitchen", "Mad Jack", "Mustang", "Old Man", "Screw", "Snow Cream", "Dude", "Woo Woo", "Zero"};
}
