import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that turns taps on board cells into moves on game.board and draws the pieces.
 */
final class BoardCanvas extends Canvas {

    // Reference to the game
    CheckersCanvas game;

    // Flag denoting that current move is a jump
    boolean jumping=false;
    
    // Flag denoting the state of the move
    boolean pieceSelected=false;

    // Coordinates of the selected piece
    private int fromX, fromY;
   
    // Coordinates of the move destination
    private int toX, toY;
    
    // C'tor, referencing the game parent
    BoardCanvas(CheckersCanvas game) {
        this.game=game;    
    }

    // Handles a tap on board cell (x, y)
    public final boolean handleTap(final int x,final int y) {

        // Selecting move src
        if(((game.turn==1) && (game.board[x][y]==1 || game.board[x][y]==3)) || 
        	((game.turn==2) && (game.board[x][y]==2 || game.board[x][y]==4))) {

        	// Compulsive jump in progress, and selected other piece, ignore
        	if(jumping) return true;
        	
        	// Cell not empty (Normal selection)
        	pieceSelected = true;
        	// A tap on one of the moving side's own pieces (1 or 3 for turn 1, 2 or 4 for turn 2)
        	// becomes the source.
        	fromX = x;
        	fromY = y;
        }
        else {
        	// Selecting move destination; ignored without a selection or on an invalid square
        	if(!pieceSelected || (x+y)%2<=0) return true;

        	// Reached only with a piece selected and a cell whose x+y is odd.
        	toX = x;
        	toY = y;
        	
        	int retVal=CheckersRules.applyMove(game.board, fromX, fromY, toX, toY);

        	switch (retVal) {
        	// The landing cell becomes the new source. Until the chain ends, other own pieces
        	// cannot be selected.
        	case 3: // Opportunity for another jump exists -> Allow it
        		jumping = true;
        		pieceSelected = true;
        		fromX = x;
        		fromY = y;
        		break;
        	// Any other return value keeps the selection, so another destination can be tapped.
        	case 1: // Move done
        		jumping = false;
        		pieceSelected = false;
        		game.computerMove();
        		// Each completed move adds 5 to the score and resets timeLeft to 31000.
        		game.score+=5;
        		
        		// Recharge time for next move
        		game.timeLeft = 31000;
        		break;
        	}
        }
        
        repaint();

        return true;
    }
    
    // Takes care of drawing the board state
    public final void paint(final Graphics g) {

    	int i, j;

        for (i=0; i<8; i++) {
            for(j=0; j<8; j++) {
            	switch (game.board[i][j])
            	{
            		// Cells are 19 pixels; for example, cell (3,2) is drawn at boardRect +
            		// (57,38). Values 1 to 4 map to images 1, 0, 3, 2, and other values draw
            		// nothing.
            		case 1: g.drawImage(game.itemImages[1], game.boardRect.left+(i*19), game.boardRect.top+(j*19), Graphics.TOP | Graphics.LEFT); break;
            		case 2: g.drawImage(game.itemImages[0], game.boardRect.left+(i*19), game.boardRect.top+(j*19), Graphics.TOP | Graphics.LEFT); break;
            		case 3: g.drawImage(game.itemImages[3], game.boardRect.left+(i*19), game.boardRect.top+(j*19), Graphics.TOP | Graphics.LEFT); break;
            		case 4: g.drawImage(game.itemImages[2], game.boardRect.left+(i*19), game.boardRect.top+(j*19), Graphics.TOP | Graphics.LEFT); break;
            	}
            }
        }
    }

}
