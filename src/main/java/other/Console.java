/*
 * Prints text to standard output only while the static consoleOn flag is true; printClassName
 * prints regardless of that flag.
 */
package other;

public class Console {

    private static boolean consoleOn = true;

    public static void print(String text) {
        if (consoleOn) {
            System.out.println(text);
        }
    }


    public static void printClassName(Object obj){
        System.out.println("The class of " + obj +
     		   " is " + obj.getClass().getName());
    }

}
