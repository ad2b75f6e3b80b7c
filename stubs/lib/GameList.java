// Stand-in for the game's list class: a Vector whose elementAt gives null out of range.
package lib;

import java.util.Vector;

public class GameList extends Vector<Object> {
    public synchronized Object elementAt(final int index) {
        // An index out of range gives null in this stub, unlike java.util.Vector, whose elementAt
        // throws ArrayIndexOutOfBoundsException.
        return index < 0 || index >= size() ? null : super.elementAt(index);
    }
}
