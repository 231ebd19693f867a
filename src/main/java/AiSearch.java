import java.util.Vector;

/**
 * Static minimax search over an 8x8 int board; side 2 maximises and side 1 minimises.
 */
final class AiSearch
{
	// desc:   Evaluates the current position
	//         Positive values favour side 2
	// param: board     The board array
	// return: Score of the position
	private static int evaluate(int[][] board)
	{
		// Cells holding 1 or 3 count against side 2, and cells holding 2 or 4 count for it. Values
		// 3 and 4 weigh 200 against 100 for values 1 and 2.
		int score = 0;
		
		for (int i=0;i<8;i++)
			for (int s=0;s<8;s++)
			{
				if (board[i][s] == 1)
				{
					score -= 100;
					// Value 1 loses a further s*s, for example 49 at s=7 and nothing at s=0. Value
					// 2 mirrors this with (7-s)*(7-s).
					score -= s*s;
				}
				else if (board[i][s] == 3)
				{
					score -= 200;
					// Each board edge the piece stands on costs 10, so a corner costs 20.
					if (i == 0 || i == 7)
						score += 10;
					if (s == 0 || s == 7)
						score += 10;
				}
				else if (board[i][s] == 4)
				{
					score += 200;
					if (i == 0 || i == 7)
						score -= 10;
					if (s == 0 || s == 7)
						score -= 10;
				}
				else if (board[i][s] == 2)
				{
					score += 100;
					score += (7-s)*(7-s);
				}
			}

		score += 2;

		return score;
	}
	
	
	// desc: Returns the other side
	private static int opponent(int side)
	{
		if (side == 2)
			return 1;
		else
			return 2;
	}
	

	// desc: Worst possible score for the given side, start value of the search
	private static int initialScore(int side)
	{
		// The start is one above Integer.MIN_VALUE (or exactly MAX_VALUE), so any real result can
		// improve on it.
		if (CheckersRules.sideOf(side) == 2) 
			return -Integer.MAX_VALUE;
		else return Integer.MAX_VALUE;
	}
	

	// desc: Just starts off the recursive version below...
	// param: board             A board array
	// param: depth             Currently reached search depth = 0
	// param: maxDepth          Depth at which positions are evaluated
	// param  bestPath          Move to do
	// param: side              Side to move (2 maximises, 1 minimises)
	// param  movesThought      Statistics
	// return: Score for the given board array (example 145)
	public static int findBestMove(int[][] board, int depth, int maxDepth, int[] bestPath, int side, int [] movesThought)
	{
		int beta = Integer.MAX_VALUE;
		int alpha = -Integer.MAX_VALUE;		
		return search(board, depth, maxDepth, bestPath, side, movesThought, beta, alpha);
	}	


	// desc:   AI logic (minimax with alpha-beta pruning)
	private static int search(int[][] board, int depth, int maxDepth, int[] bestPath, int side, int [] movesThought, int beta, int alpha)
	{
		int  score = 0;
		int [] bestMove    = new int [4];
		Vector legalMoves = new Vector();
		int [][] newBoard = null;
		int [] path = null;
			
		// Let other threads run
		Thread.yield();
		
		// At the leaf depth the position is evaluated and counted in movesThought[0].
		if(depth == maxDepth)
			{
				score = evaluate(board);
				movesThought[0]++;
			}
		else
			{
				legalMoves = CheckersRules.listMoves(board, side);	
								
				score = initialScore(side);
				
				// Only one move: take it at the root, otherwise search one level deeper
				switch (legalMoves.size())
				{
					// At the root a single legal move is returned at once with score 0. Deeper, it
					// extends the search by one level instead.
					case 1:{ if (depth == 0){									
								path =  (int[]) legalMoves.elementAt(0);
								for (int j=0;j<4;j++)
								bestPath[j] = path[j];
								return 0;
							}
							else {
								
								maxDepth ++; break;
							}
						   }	
					// With no legal move, the side's worst score is returned.
					case 0:{ movesThought[0]++; 
																					
							 return score; 
						   }						   
				}								
			
				for (int i=0;i<legalMoves.size();i++)
				{
					// Each move is applied to a fresh copy so that board stays unchanged for the
					// sibling moves.
					newBoard = AiSearch.copyBoard(board);
					path  = (int[]) legalMoves.elementAt(i);	
					CheckersRules.applyPath(newBoard, path);												
					
					int result = search(newBoard, depth+1, maxDepth, new int[4], opponent(side), movesThought, beta, alpha);
					
					if ((side == 2) && (result > score))
					{
						score = result;
						bestMove = (int[]) legalMoves.elementAt(i);		
						if (score > alpha)
						{
							if(score >= beta)
								{
									// Cutoff: moving i past the end stops the loop.
									i=legalMoves.size();
								}
							else				
								alpha=score;
						}					
					}
					else if ((side == 1) && (result < score))
					{
						score = result;
						bestMove = (int[]) legalMoves.elementAt(i);						
						if  (score < beta)
						{
							if(score <= alpha)
								{
									i=legalMoves.size();
								}
							else				
								beta=score;
						}
					}					
				}	
			}

		// If no result beat the start score, bestPath gets four zeros.
		for (int i=0;i<4;i++)
			bestPath[i] = bestMove[i]; 
		return score;	
	}


	// desc:   Copies a board array
	// param: oldBoard 2D-board array
	// return: Copy of the oldBoard array
	static int[][] copyBoard(int[][] oldBoard)
	{
		// Assumes 8x8; every source row needs at least 8 entries.
		int[][] newBoard = new int[8][8];
		
		for (int i=0;i<8;i++)
			System.arraycopy(oldBoard[i], 0, newBoard[i], 0, 8);
		
		return newBoard;
	}
}
