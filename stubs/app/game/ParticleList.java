// Stand-in for the game's list class (lib.GameList: a Vector whose elementAt gives null out of range).
package app.game;

public class ParticleList extends lib.GameList {
}
