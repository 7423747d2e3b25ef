package com.velrerix.framework;

/**
 * A thread based on states:
 * <ul>
 * 		<li>Busy (running a task).
 * 		<li>Finished (ready to be collected).
 * 		<li>Idle (ready to start working).
 * </ul>
 */

public abstract class StateThread extends Thread{
	// Thread states
	static final byte FINISHED_OK    = 3;
	static final byte FINISHED_SUCCESS = 4;
	static final byte FINISHED_ABORT = 5;
	static final byte IDLE           = 6;

	/**
	 * Static, so shared by every StateThread; each successful begin resets it to -99.
	 */
	public static byte lastStatus;
	public abstract void run();
	
	byte  state  = IDLE;

	// Starts a new task if the thread is idle and wakes it up.
	// Returns true if succeeded, false otherwise.
	public synchronized boolean begin(){
		boolean success;
		if((success = (state==IDLE))){
			lastStatus = -99;
			// State 0 marks a task begun but not yet moved to 1 by changeState. notifyAll wakes
			// the thread blocked in waitWhileIdle.
			state = 0;
			notifyAll();
		}
		return success;
	}

	// If this thread has finished, brings back to
	// the IDLE state and returns the thread's
	// return code.
	// Return codes:
	// 3, 4 or 5: the finished state.
	// -1: Not finished.
	public synchronized byte consumeState(){
		byte returnCode = -1;
		if(state==FINISHED_OK || state==FINISHED_SUCCESS ||
		   state==FINISHED_ABORT){
			returnCode = state;
			// Returning to IDLE lets the next begin succeed; until then begin returns false.
			state = IDLE;
			
		}
		return returnCode;
	}

	// Returns true if and only if the current state
	// of this thread is idle.
	public synchronized boolean isIdle(){
		return state==IDLE;
	}

	// Applies the new state only if the transition from the
	// current state is allowed. Returns true if it was applied.
	protected synchronized boolean changeState(byte newState){
		boolean changed = false;
		// Only 0→1, 1→SUCCESS, 2→OK, and 1 or 2→ABORT are accepted. Any other target, including
		// IDLE, is refused and returns false.
		switch(newState){
		case FINISHED_ABORT:
			if(state==1 || state==2){
				state = newState;
				changed = true;
			}
			break;
		case FINISHED_SUCCESS:
			if(state==1){
				state = newState;
				changed = true;
			}
			break;
		case FINISHED_OK:
			if(state==2){
				state = newState;
				changed = true;
			}
			break;
		case 1:
			if(state==0){
				state = newState;
				changed = true;
			}
			break;
		default:
			break;
		}
		return changed;
	}

	// Waits if this thread is in an idle state.
	protected synchronized void waitWhileIdle() throws Exception{
		if(state == IDLE) wait();
	}
	
}
