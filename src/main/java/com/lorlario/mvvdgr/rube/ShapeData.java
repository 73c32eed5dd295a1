/*
 * Serves as the common base for the three fixture shapes the loader builds: polygons and chains as
 * parallel x and y vertex arrays, circles as a radius and center. The base holds no data, so a
 * shape's kind is known only from its subclass.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.math.Vector2;

public class ShapeData {

    public static class Polygon extends ShapeData {
        float[] vertices_x;
        float[] vertices_y;

        public float[] getVerticesX() {
            return vertices_x;
        }

        public float[] getVerticesY() {
            return vertices_y;
        }
    }

    public static class Circle extends ShapeData {
        public float radius;
        public final Vector2 center = new Vector2();
    }

    public static class Chain extends ShapeData{
        /**
         * Null means the neighbour vertex is absent; hasNextVertex and hasPrevVertex test exactly
         * that.
         */
        Vector2 nextVertex;
        Vector2 prevVertex;
        float[] vertices_x;
        float[] vertices_y;

        public Vector2 getNextVertex() {
            return nextVertex;
        }

        public Vector2 getPrevVertex() {
            return prevVertex;
        }

        public float[] getVerticesX() {
            return vertices_x;
        }

        public float[] getVerticesY() {
            return vertices_y;
        }

        public boolean hasNextVertex(){
            return nextVertex != null;
        }

        public boolean hasPrevVertex(){
            return prevVertex != null;
        }


        /**
         * Copies into a vector created on first use, so passing the loader's scratch vector does
         * not alias it.
         */
        public void setNextVertex(Vector2 nextVertex) {
            if(this.nextVertex == null){
                this.nextVertex = new Vector2();
            }

            this.nextVertex.set(nextVertex);
        }

        public void setPrevVertex(Vector2 prevVertex) {
            if(this.prevVertex == null){
                this.prevVertex = new Vector2();
            }
            this.prevVertex.set(prevVertex);
        }
    }
}
