// Stand-in for the game's list class: a Vector whose elementAt gives null out of range.
package app.game2;

public class ObjectList extends lib.GameList {
}
