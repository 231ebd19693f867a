/*
 * Implements checkers rules on an 8x8 int board where 0 is empty, 1 and 2 are the two sides' men
 * and 3 and 4 are their kings. validateMove decides legality and enforces forced capture, and
 * applyMove executes a move, removes the jumped piece and crowns. listMoves enumerates a side's
 * moves as four-int arrays, expanding multi-jumps through collectJumps into packed paths that
 * applyPath replays. Men of side 1 move toward a higher second board index, men of side 2 toward a
 * lower one, and kings move either way.
 */
import java.util.Vector;

final class CheckersRules
{
  /**
   * Only squares whose index sum is odd are scanned; any piece of the side with a step or a jump
   * available makes the answer false.
   */
  static boolean hasNoMoves( int[][] board, int side )
  {
    for(int y=0; y<8; ++y){
      for(int x=0; x<8; ++x){
        if( ( x + y ) % 2 > 0){
          if(side == 1 && (board[y][x] == 1 || board[y][x] == 3)){
            if(canMoveFrom(board, y, x))
              return false;
            else if(canCaptureFrom(board, y, x))
              return false;
          }
          else if(side == 2 && (board[y][x] == 2 || board[y][x] == 4)){
            if(canMoveFrom(board, y, x))
              return false;
            else if(canCaptureFrom(board, y, x))
              return false;
          }
        }
      }
    }
    
    return true;
  }
  
  
  // Returns 2 if illegal, 1 if done, 3 if a capture was made and another one follows.
  static int applyMove( int[][] board, int tx, int ty, int dx, int dy )
  {
  int returnIn;
  
  returnIn = validateMove(board, tx, ty, dx, dy, sideOf(board[tx][ty]));
    
    if(returnIn == 2)
      return returnIn;
    
    // Validation has passed, so a first-index distance other than 1 can only be 2; for a jump from
    // (2,3) to (4,5) the midpoint cleared is (3,4).
    if(Math.abs(dx - tx) != 1)
      board[(tx + dx) / 2][(ty + dy) / 2] = 0;
    
    board[dx][dy] = board[tx][ty];
    board[tx][ty]= 0;
    
    // The follow-up check runs before crowning, so a man that is crowned on this move is judged
    // with forward-only jumps.
    if(returnIn == 3 && !canCaptureFrom(board, dx, dy))
      returnIn = 1;
    
    // Side 1 men crown on second index 7 and side 2 men on second index 0.
    if(board[dx][dy] == 1 && dy == 7)
      board[dx][dy] = 3;
    else if(board[dx][dy] == 2 && dy == 0)
      board[dx][dy] = 4;
    
    return returnIn;
  }
  
  
  // Returns 1 for a legal step, 3 for a legal capture, 2 otherwise.
  private static int validateMove( int[][] board, int tx, int ty, int dx, int dy, int side )
  {
        if(!onBoard(tx, ty) || !onBoard(dx, dy))
      return 2;
    if(board[dx][dy] != 0)
      return 2;
    int dist;
    int obstacle;
    final int checker = board[tx][ty];

    // A one-square step is refused while any piece of the mover's colour can capture, which makes
    // capturing compulsory.
    if(Math.abs(tx - dx) == 1){
      switch(checker){
        case 1:
        case 3:
          for(int y=0; y<8; ++y)
            for(int x=0; x<8; ++x)
              if(board[y][x] == 1 || board[y][x] == 3)
                if(canCaptureFrom(board, y, x))
                  return 2;
          break;
        case 2:
        case 4:
          for(int y=0; y<8; ++y)
            for(int x=0; x<8; ++x)
              if(board[y][x] == 2 || board[y][x] == 4)
                if(canCaptureFrom(board, y, x))
                  return 2;
          break;
        default:
      }
      
      // Men may only step one square forward on the second index; kings may step one square either
      // way.
      switch(checker){
        case 1:
          dist = dy-ty;
          if(dist == 1)
            return 1;
          break;
        case 2:
          dist = dy-ty;
          if(dist == -1)
            return 1;
          break;
        case 3:
        case 4:
          dist = Math.abs(dy-ty);
          if(dist == 1)
            return 1;
      }
      return 2;
    }
    else if(Math.abs(tx - dx) == 2){
      // For a two-square jump the midpoint must hold an opposing man or king; the side argument,
      // not the moving piece, decides which colour counts as opposing.
      obstacle = board[(tx+dx)/2][(ty+dy)/2];
      if(side == 1 && (obstacle != 2 && obstacle != 4))
        return 2;
      else if(side != 1 && (obstacle != 1 && obstacle != 3))
        return 2;
      
      // Example: a side 1 man at (2,3) jumping to an empty (4,5) over a side 2 piece at (3,4)
      // passes every check and returns 3.
      switch(checker){
        case 1:
          dist = dy-ty;
          if(dist != 2)
            return 2;
          break;
        case 2:
          dist = dy-ty;
          if(dist != -2)
            return 2;
          break;
        case 3:
        case 4:
          dist = Math.abs(dy-ty);
          if(dist != 2)
            return 2;
      }
      return 3;
    }
    return 2;
  }

  /**
   * Applies the same step rules as validateMove but skips the forced-capture scan; listMoves calls
   * it only when the side has no capture, so that scan would pass anyway.
   */
  private static int isSimpleStep( int[][] board, int tx, int ty, int dx, int dy )
  {

    if(!onBoard(tx, ty) || !onBoard(dx, dy))
      return 2;
    if(board[dx][dy] != 0)
      return 2;

    int dist;
    final int checker = board[tx][ty];
    
    if(Math.abs(tx - dx) == 1){
      switch(checker){
        case 1:
          dist = dy-ty;
          if(dist == 1)
            return 1;
          break;
        case 2:
          dist = dy-ty;
          if(dist == -1)
            return 1;
          break;
        case 3:
        case 4:
          dist = Math.abs(dy-ty);
          if(dist == 1)
            return 1;
      }
      return 2;
    }
    return 2;
  }

  private static boolean canCapture( int[][] board, int side )
  {
    for(int y=0; y<8; ++y)
      for(int x=0; x<8; ++x)
        if(sideOf(board[y][x]) == side)
          if(canCaptureFrom(board, y, x))
            return true;

    return false;
  }

  /**
   * Checks each diagonal jump that stays within 0 to 7: the adjacent square must hold an opposing
   * piece and the square beyond it must be empty; men look only in their forward second-index
   * direction, but in both first-index directions.
   */
  private static boolean canCaptureFrom( int[][] board, int y, int x )
  {
    switch(board[y][x]){
      case 1:
        // man of side 1: forward jumps only
        if(y + 2 < 8 && x + 2 < 8)
          if((board[y + 1][x + 1] == 2 || board[y + 1][x + 1] == 4) && board[y + 2][x + 2] == 0)
            return true;
        if(y - 2 > -1 && x + 2 < 8)
          if((board[y - 1][x + 1] == 2 || board[y - 1][x + 1] == 4) && board[y - 2][x + 2] == 0)
            return true;
        break;
      case 2:
        // man of side 2: forward jumps only
        if(y + 2 < 8 && x - 2 > -1)
          if((board[y + 1][x - 1] == 1 || board[y + 1][x - 1] == 3) && board[y + 2][x - 2] == 0)
            return true;
        if(y - 2 > -1 && x - 2 > -1)
          if((board[y - 1][x - 1] == 1 || board[y - 1][x - 1] == 3) && board[y - 2][x - 2] == 0)
            return true;
        break;
      case 3:
        // king of side 1: jumps in all four directions
        if(y + 2 < 8){
          if(x + 2 < 8)
            if((board[y + 1][x + 1] == 2 || board[y + 1][x + 1] == 4) && board[y + 2][x + 2] == 0)
              return true;
          if(x - 2 > -1)
            if((board[y + 1][x - 1] == 2 || board[y + 1][x - 1] == 4) && board[y + 2][x - 2] == 0)
              return true;
        }
        if(y - 2 > -1){
          if(x + 2 < 8)
            if((board[y - 1][x + 1] == 2 || board[y - 1][x + 1] == 4) && board[y - 2][x + 2] == 0)
              return true;
          if(x - 2 > -1)
            if((board[y - 1][x - 1] == 2 || board[y - 1][x - 1] == 4) && board[y - 2][x - 2] == 0)
              return true;
        }
        break;
      case 4:
        // king of side 2: jumps in all four directions
        if(y + 2 < 8){
          if(x + 2 < 8)
            if((board[y + 1][x + 1] == 1 || board[y + 1][x + 1] == 3) && board[y + 2][x + 2] == 0)
              return true;
          if(x - 2 > -1)
            if((board[y + 1][x - 1] == 1 || board[y + 1][x - 1] == 3) && board[y + 2][x - 2] == 0)
              return true;
        }
        if(y - 2 > -1){
          if(x + 2 < 8)
            if((board[y - 1][x + 1] == 1 || board[y - 1][x + 1] == 3) && board[y - 2][x + 2] == 0)
              return true;
          if(x - 2 > -1)
            if((board[y - 1][x - 1] == 1 || board[y - 1][x - 1] == 3) && board[y - 2][x - 2] == 0)
              return true;
        }
    }
    return false;
  }
  
  /**
   * True when a diagonally adjacent square in a direction the piece may move is on the board and
   * empty; an empty square or an unknown code gives false.
   */
  private static boolean canMoveFrom( int[][] board, int y, int x )
  {
    switch(board[y][x]){
      case 1:
        if(isEmptySquare(board, y + 1, x + 1))
          return true;
        if(isEmptySquare(board, y - 1, x + 1))
          return true;
        break;
      case 2:
        if(isEmptySquare(board, y + 1, x - 1))
          return true;
        if(isEmptySquare(board, y - 1, x - 1))
          return true;
        break;
      case 3:
      case 4:
        if(isEmptySquare(board, y + 1, x + 1))
          return true;
        if(isEmptySquare(board, y + 1, x - 1))
          return true;
        if(isEmptySquare(board, y - 1, x + 1))
          return true;
        if(isEmptySquare(board, y - 1, x - 1))
          return true;
    }
    return false;
  }
  
  /**
   * Off-board coordinates count as not empty, so callers can probe edges without bounds checks of
   * their own; the first argument indexes the outer array.
   */
  private static boolean isEmptySquare( int[][] board, int x, int y)
  {
    if(x > -1 && x < 8 && y > -1 && y < 8)
      if(board[x][y] == 0)
        return true;
    return false;
  }
  
  /**
   * Maps men and kings to their side; 0 and any other value map to 0.
   */
  static int sideOf( int i )
  {
    switch(i){
      case 1:
      case 3:
        return 1;
      case 2:
      case 4:
        return 2;
      default:
        return 0;
    }
  }
  
  private static boolean onBoard(int tx, int ty)
  {
    if(0 <= tx && tx <= 7 && 0 <= ty && ty <= 7)
      return true;
    return false;
  }

  /**
   * Returns int[4] entries of from-first, from-second, to-first and to-second indices, visiting
   * squares from first index 7 down to 0. When the side has any capture, only jumps are listed,
   * and a jump that can continue is replaced by the chains that complete it; otherwise steps are
   * listed, forward only for men and any direction for kings.
   */
  static Vector listMoves( int[][] board, int side )
  {
    Vector moves = new Vector();
    int[] tmpMove;
    int[][] tmpBoard;

    for(int y=7; y>=0; --y)
      for(int x=0; x<8; ++x)
        if(side == sideOf(board[y][x]))
          if(canCapture(board, side)){
            // i and j take only -2 and 2, which gives the four jump directions.
            for(int i=-2; i<3; i+=4)
              for(int j=-2; j<3; j+=4)
                if(3 == validateMove(board, y, x, y + i, x + j, side)){
                  tmpMove = new int[4];
                  tmpMove[0] = y;
                  tmpMove[1] = x;
                  tmpMove[2] = y + i;
                  tmpMove[3] = x + j;

                  tmpBoard = AiSearch.copyBoard(board);
                  // A result of 3 means the landed piece can jump again, so the chain is extended
                  // instead of this partial jump being listed.
                  if(3 == applyMove(tmpBoard, y, x, y + i, x + j)){
                    collectJumps(tmpBoard, side, tmpMove, moves, 10);
                  }
                  else
                    moves.addElement(tmpMove);
                }
          }
          else
            for(int i=-1; i<2; i+=2)
              for(int j=-1; j<2; j+=2)
                if(onBoard(y + i, x + j))
                  if(1 == isSimpleStep(board, y, x, y + i, x + j)){
                    tmpMove = new int[4];
                    tmpMove[0] = y;
                    tmpMove[1] = x;
                    tmpMove[2] = y + i;
                    tmpMove[3] = x + j;
                    moves.addElement(tmpMove);
                  }
            

    return moves;
  }

  // Destinations of a multi-jump are packed as decimal digits, the first jump in the lowest digit.
  static void applyPath( int[][] board, int[] p )
  {
    int cx = p[0], cy = p[1];

    int dx = p[2];
    int dy = p[3];

    // Example: from (2,1) with p[2]=64 and p[3]=53, the loop jumps to (4,3), then to (6,5), then
    // stops once both remainders reach 0.
    while(dx > 0 || dy > 0){
      applyMove(board, cx, cy, dx % 10, dy % 10);
      cx = dx % 10;
      cy = dy % 10;

      dx /= 10;
      dy /= 10;
    }
  }

  /**
   * Extends a jump chain from its last landing square; pow is the place value for the next landing
   * digit, 10 for the second jump and 100 for the third. Chains that end are added to moves, and
   * chains that can go on recurse with pow times 10.
   */
  private static void collectJumps( int[][] board, int side, int[] path, Vector moves, int pow )
  {
    int[] tmp;
    int[][] tmpBoard;
    int cx = path[2];
    int cy = path[3];
    int t;
    
    // the highest digit holds the current square
    while(cx > 7 || cy > 7){
      // Both values are divided together so their digits stay aligned: 64 and 53 reduce to 6 and
      // 5.
      cx /= 10;
      cy /= 10;
    }
    
    for(int i=-2; i<3; i+=4)
      for(int j=-2; j<3; j+=4)
        if(onBoard(cx + i, cy + j)){
          tmpBoard = AiSearch.copyBoard(board);
          // A result of 1 means this jump captured and no further jump follows; an illegal jump
          // returns 2 and is skipped.
          if(1 == (t = applyMove( tmpBoard, cx, cy, cx + i, cy + j ))){
            tmp = new int[4];
            tmp[0] = path[0];
            tmp[1] = path[1];
            // With path[2]=4 and pow=10, landing on first index 6 gives 64.
            tmp[2] = path[2] + (cx + i) * pow;
            tmp[3] = path[3] + (cy + j) * pow;
            moves.addElement(tmp);
          }
          else if(3 == t){
            tmp = new int[4];
            tmp[0] = path[0];
            tmp[1] = path[1];
            tmp[2] = path[2] + (cx + i) * pow;
            tmp[3] = path[3] + (cy + j) * pow;
            collectJumps(tmpBoard, side, tmp, moves, pow * 10);
          }
        }
  }
}
