// Stand-in for the game's list class: a Vector whose elementAt gives null out of range.
package game2;

public class ItemList extends lib.GameList {
}
