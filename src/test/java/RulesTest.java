/*
 * Tests CheckersRules and AiSearch directly on an 8 by 8 int board that is empty at the start of
 * each test, with pieces placed by hand. Here 1 and 2 are the two sides' men and 3 and 4 their
 * kings. applyMove answers 1 for a finished move, 3 for a jump that must go on, and 2 for a
 * refused move.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The rules and the search the play rests on. Boards are indexed [column][row]; side 2 (the
 * player) moves up, towards row 0.
 */
public class RulesTest {
    private final int[][] board = new int[8][8];

    @Test
    public void menStepForwardOnlyAndKingsBothWays() {
        board[3][4] = 2;
        board[6][1] = 1;
        // Men step one square diagonally forward only: side 2 towards row 0, side 1 towards row 7.
        // A two-square move with no piece in between is refused as well.
        assertEquals(2, CheckersRules.applyMove(board, 3, 4, 4, 5));   // backwards
        assertEquals(2, CheckersRules.applyMove(board, 6, 1, 5, 0));   // side 1 backwards
        assertEquals(1, CheckersRules.applyMove(board, 3, 4, 2, 3));
        assertEquals(2, board[2][3]);
        assertEquals(0, board[3][4]);
        assertEquals(2, CheckersRules.applyMove(board, 2, 3, 0, 1));   // two squares, nothing taken

        // A king of side 2 may step away from row 0.
        board[1][0] = 4;
        assertEquals(1, CheckersRules.applyMove(board, 1, 0, 2, 1));
    }

    @Test
    public void captureIsCompulsory() {
        board[5][6] = 2;
        board[4][5] = 1;
        board[1][6] = 2;
        // While the man at (5,6) can jump the one at (4,5), the plain step from (1,6) is refused.
        assertEquals(2, CheckersRules.applyMove(board, 1, 6, 0, 5));
        assertEquals(1, CheckersRules.applyMove(board, 5, 6, 3, 4));
        assertEquals(0, board[4][5]);
        assertEquals(2, board[3][4]);
    }

    @Test
    public void chainedJumpsContinueAndArePackedIntoOnePath() {
        board[5][6] = 2;
        board[4][5] = 1;
        // After the first jump lands on (3,4), the king at (2,3) can still be taken, so applyMove
        // answers 3 and the second jump lands on (1,2).
        board[2][3] = 3;
        int[][] stepped = AiSearch.copyBoard(board);
        assertEquals(3, CheckersRules.applyMove(stepped, 5, 6, 3, 4));
        assertEquals(1, CheckersRules.applyMove(stepped, 3, 4, 1, 2));

        // listMoves gives the whole chain as one path, starting with the square (5,6). applyPath
        // on it must leave the same board as the two jumps made one at a time.
        Vector moves = CheckersRules.listMoves(board, 2);
        assertEquals(1, moves.size());
        int[] path = (int[]) moves.elementAt(0);
        assertArrayEquals(new int[] {5, 6, 13, 24}, path);
        CheckersRules.applyPath(board, path);
        assertArrayEquals(stepped, board);
    }

    @Test
    public void menReachingTheFarRowBecomeKings() {
        board[2][1] = 2;
        board[5][6] = 1;
        CheckersRules.applyMove(board, 2, 1, 1, 0);
        CheckersRules.applyMove(board, 5, 6, 6, 7);
        assertEquals(4, board[1][0]);
        assertEquals(3, board[6][7]);
    }

    @Test
    public void aSideWithNeitherStepNorJumpHasNoMoves() {
        // The man at (1,2) has both forward squares taken, its jump over (0,1) would leave the
        // board, and its jump over (2,1) lands on the occupied (3,0). Clearing (3,0) opens that
        // jump.
        board[1][2] = 2;
        board[0][1] = 1;
        board[2][1] = 1;
        board[3][0] = 1;
        assertTrue(CheckersRules.hasNoMoves(board, 2));
        assertFalse(CheckersRules.hasNoMoves(board, 1));
        board[3][0] = 0;                  // now only a jump is left
        assertFalse(CheckersRules.hasNoMoves(board, 2));
    }

    @Test
    public void searchTakesTheMoveThatWinsMoreMaterial() {
        // From (3,0) the single jump takes one man and the double jump takes two. The whole move
        // array is compared with the expected one.
        board[3][0] = 1;
        board[2][1] = 2;                  // a single jump to (1,2)
        board[4][1] = 2;                  // or a double jump over both to (7,4)
        board[6][3] = 2;
        int[] move = new int[4];
        AiSearch.findBestMove(board, 0, 4, move, 1, new int[1]);
        assertArrayEquals(new int[] {3, 0, 75, 42}, move);
    }

    @Test
    public void searchReturnsASingleLegalMoveAtOnce() {
        // With one legal move, findBestMove returns 0, fills in the step from (0,1) to (1,2), and
        // leaves thought[0] at 0.
        board[0][1] = 1;
        board[7][6] = 2;
        int[] move = new int[4];
        int[] thought = {0};
        assertEquals(0, AiSearch.findBestMove(board, 0, 4, move, 1, thought));
        assertArrayEquals(new int[] {0, 1, 1, 2}, move);
        assertEquals(0, thought[0]);
    }
}
