import com.nokia.mid.ui.FullCanvas;

/**
 * Full-screen Nokia canvas whose board and piece tables are public fields; updateBoard changes
 * them in place.
 */
public final class GameCanvas extends FullCanvas  implements  Runnable {
    
    public boolean running;
    
    public int level=2;
    /**
     * Each piece has four slots, 1+gridY*4 to 4+gridY*4. Slot 0 is never read here. With 37
     * entries, the highest index used (4+gridY*4) fits only for gridY 0 to 8.
     */
    public int fixedItems[] = new int[37];
    /**
     * The board is 10x10 and a cell's index is row*10+column: row 3, column 4 is cell 34.
     * Neighbours are ±1 sideways and ±10 up or down.
     */
    public int []  board=new int[100];
    public int canPlace;
    public int direction;
    
    public int gridY;
    public boolean moved; 
    public int fadeLevel;

    /**
     * Turns the piece selected by gridY one step and rewrites two or four of its neighbour cells.
     * Nothing happens unless moved is true and fadeLevel is exactly 1. A direction other than 1 or
     * 2 changes nothing.
     */
    private void updateBoard(){
        if(moved && fadeLevel==1){
            // turn the selected piece: fixedItems holds [1]=column, [2]=row, [3]=type, [4]=rotation per piece
            if(direction==1){      
            // Types 0, 1 and 4 count down through 0..7, and 0 wraps to 7.
            if(fixedItems[3+gridY*4]==0 || fixedItems[3+gridY*4]==1 || fixedItems[3+gridY*4]==4){
                if(fixedItems[4+gridY*4]==0){
                    fixedItems[4+gridY*4]=7;} else {
                    fixedItems[4+gridY*4]=fixedItems[4+gridY*4]-1;
                }
           } else 
               if(fixedItems[3+gridY*4]==2){
                   // Type 2 has only four steps, so 0 wraps to 3.
                   if(fixedItems[4+gridY*4]==0){
                       fixedItems[4+gridY*4]=3;} else {
                       fixedItems[4+gridY*4]=fixedItems[4+gridY*4]-1;
                   }
               } else 
                   if(fixedItems[3+gridY*4]==3) {
                       // Type 3 is set straight to 1. No board branch below handles type 3, so its
                       // cells never change here.
                       fixedItems[4+gridY*4]=1;
                   }
            } else
                if(direction==2){
                    // Direction 2 counts up with no wrap, so the value can pass 7 (or 3 for type
                    // 2). Such values, like every even one, match no board branch below.
                    fixedItems[4+gridY*4]=fixedItems[4+gridY*4]+1;
                }
     
            // rewrite the board cells around the piece (row*10+column) for its new rotation
            if(fixedItems[3+gridY*4]==0){
                // Only odd rotations 1, 3, 5 and 7 rewrite cells. Landing on an even rotation
                // leaves the board as it was.
                if(fixedItems[4+gridY*4]==1){
                    if(direction==1){
                    // Each case swaps two neighbours of the centre cell. One becomes 10 and the
                    // other becomes 50 plus the centre value, e.g. centre 3 gives 53. Direction 2
                    // at the same rotation swaps the same pair the other way round. The centre
                    // cell itself is never written, so the order of the writes does not change the
                    // result.
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=10;             
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];   
                } else 
                    if(direction==2){
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=10; 
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];
                    } 
                } else
                if(fixedItems[4+gridY*4]==3){
                    if(direction==1){
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=10; 
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];   
                } else
                    if(direction==2){   
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=10;
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    }
                } else
                if(fixedItems[4+gridY*4]==5){
                    if(direction==1){
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=10; 
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                } else 
                    if(direction==2){
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=10;
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];   
                    } 
                } else
                if(fixedItems[4+gridY*4]==7){
                    if(direction==1){
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=10;
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];   
                } else 
                    if(direction==2){
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=10;
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];   
                    } 
                }
            }	else 
                if(fixedItems[3+gridY*4]==1) {
                    if(fixedItems[4+gridY*4]==1){
                        if(direction==1){
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=10;             
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];           
                } else  
                    if(direction==2){        
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=10; 
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    }
                }  else  
                if(fixedItems[4+gridY*4]==3){
                    if(direction==1){
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=10;
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];   
                } else 
                    if(direction==2){   
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=10;
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    }
                } else 
                if(fixedItems[4+gridY*4]==5){
                    if(direction==1){
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=10;
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];      

                } else
                    if(direction==2){   
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=10; 
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];
                    }
                } else
                if(fixedItems[4+gridY*4]==7){
                    if(direction==1){
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=10;    
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    } else 
                    if(direction==2){
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=10; 
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    }
                } } else
                if(fixedItems[3+gridY*4]==2) {
                    if(fixedItems[4+gridY*4]==1){
                        if(direction==1){
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];             
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=10;
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=10;
                } else  
                    if(direction==2){        
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=10; 
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=10; 
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];
                    }
                } else 
                if(fixedItems[4+gridY*4]==3){
                    if(direction==1){
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=10;
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=10;
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                } else 
                    if(direction==2){   
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=10;
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=10;  
                    }
                } } else
                if(fixedItems[3+gridY*4]==4) {
                    if(fixedItems[4+gridY*4]==1){
                        if(direction==1){
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=10;             
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];  
                } else  
                    if(direction==2){        
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=10;  
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];      
                    }
                } else 
                if(fixedItems[4+gridY*4]==3){
                    if(direction==1){      
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=10;
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];           
                } else 
                    if(direction==2){                
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=10;        
                    board[(fixedItems[2+gridY*4]+1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    } 
                } else 
                if(fixedItems[4+gridY*4]==5){
                    if(direction==1){                
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=10;             
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];   
                } else
                    if(direction==2){        
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=10;
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]+1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]];  
                    }
                } else
                if(fixedItems[4+gridY*4]==7){
                    if(direction==1){
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=10;             
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    } else  
                    if(direction==2){        
                    board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]-1]=10; 
                    board[(fixedItems[2+gridY*4]-1)*10+fixedItems[1+gridY*4]]=50+board[fixedItems[2+gridY*4]*10+fixedItems[1+gridY*4]]; 
                    }
                }}}}
}
