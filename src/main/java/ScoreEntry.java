/**
 * Pairs a player name with a score; the no-argument form starts with an empty name and zero.
 */
final class ScoreEntry {

    public String  name;
    public int score;

    // c'tor
    public ScoreEntry() {
        name   = "";
        score  = 0;
    }

    public ScoreEntry(String name, int score) {
        this.name   = name;
        this.score  = score;
    }

}
