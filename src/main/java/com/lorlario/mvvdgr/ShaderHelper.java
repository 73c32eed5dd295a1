/*
 * Compiles a vertex shader and a fragment shader through the libGDX GL20 interface and links them
 * into a program. Every failure returns -1, so callers test for a positive handle.
 */
package com.lorlario.mvvdgr;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;

public class ShaderHelper {
	public static int compileShaderProgram(String vSource, String fSource) {
		int program = -1;
		GL20 gl = Gdx.graphics.getGL20();
		int vshader = loadShader(GL20.GL_VERTEX_SHADER, vSource);
		int fshader = loadShader(GL20.GL_FRAGMENT_SHADER, fSource);
		// link only when both shaders compiled
		if(vshader > 0 && fshader > 0) {
			program = linkProgram(vshader, fshader);
		}
		
		// The shaders are freed whether linking worked or not; GL keeps an attached shader alive
		// until its program is deleted.
		if(vshader > 0) gl.glDeleteShader(vshader);
		if(fshader > 0) gl.glDeleteShader(fshader);
		return program;
	}
	
	public static int linkProgram(int vshader, int fshader) {
		GL20 gl = Gdx.graphics.getGL20();
		int program = gl.glCreateProgram();
		if(program == 0) {
			return -1;
		}
		
		gl.glAttachShader(program, vshader);
		gl.glAttachShader(program, fshader);
		gl.glLinkProgram(program);
		
		IntBuffer buf = IntBuffer.wrap(new int[1]);
		gl.glGetProgramiv(program, GL20.GL_LINK_STATUS, buf);
		if(buf.get(0) == 0) {
			gl.glDeleteProgram(program);
			return -1;
		}
		return program;
	}
	
	public static int loadShader(int stype, String source) {
		GL20 gl = Gdx.graphics.getGL20();
		IntBuffer buf = IntBuffer.wrap(new int[1]);
		int shader = gl.glCreateShader(stype);
		// A zero handle means creation failed, and it is mapped to -1 just like a compile failure.
		if(shader == 0) return -1;
		
		gl.glShaderSource(shader, source);
		gl.glCompileShader(shader);
		gl.glGetShaderiv(shader, GL20.GL_COMPILE_STATUS, buf);
		if(buf.get(0)==0) {
			gl.glGetShaderInfoLog(shader);
			gl.glDeleteShader(shader);
			return -1;
		}
		
		return shader;
	}
}
