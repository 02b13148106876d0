package Data;

/**
 * Бокс автомойки; сетке времени нужно только их количество.
 */
public class Box {
    private int id;
    private String name;
}
