package de.rensania.scf.rhaase.fiji.sandbox;

/**
 * Demonstrate difference between short-circuited and non-short-circuited
 * Boolean operations in Java
 */
public class BooleanDemo
{
    private static boolean isAlwaysFalse()
    {
        System.out.println("isAlwaysFalse is executed");
        
        return false;
    }
    
    private static boolean isAlwaysTrue()
    {
        System.out.println("isAlwaysTrue is executed");
        
        return true;
    }
    
    public static void main(String... args)
    {
        System.out.println("Using non short-circuits");
        System.out.println("========================");
        
        // Expected output:
        // isAlwaysFalse is executed
        // isAlwaysTrue is executed
        boolean a = isAlwaysFalse() & isAlwaysTrue();
        
        System.out.println("------------------------");
        
        // Expected output:
        // isAlwaysTrue is executed
        // isAlwaysTrue is executed
        boolean b = isAlwaysTrue() & isAlwaysTrue();
        
        System.out.println("------------------------");
        System.out.println("Using short-circuits");
        System.out.println("====================");

        // Expected output:
        // isAlwaysFalse is executed
        boolean c = isAlwaysFalse() && isAlwaysTrue();

        System.out.println("--------------------");
        
        // Expected output:
        // isAlwaysTrue is executed
        // isAlwaysTrue is executed
        boolean d = isAlwaysTrue() && isAlwaysTrue();
    }
}
