/*
 * A scene2d group that draws the tile layers of a TiledMap itself, culled to a fixed 800x480
 * window at its own orthographic camera, then draws its children on top. draw applies the group
 * transform, updates the camera and replaces the batch transform with the camera view, then runs
 * the empty drawBeforeLayer hook, each visible layer in map order, and the children. Every map
 * layer is cast to TiledMapTileLayer at construction, and the size getters read layer 0. Each tile
 * becomes one quad packed into a shared 20-float array.
 */
package com.lorlario.mvvdgr.tmx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TmxLayer extends Group {

	protected TiledMap map;
	protected TiledMapTileLayer[] layers; // for every layer
	protected OrthographicCamera camera;

	/**
	 * Four vertices of five floats each (x, y, packed color, u, v), reused for every tile so
	 * drawing allocates nothing per tile.
	 */
	private float vertices[] = new float[5 * 4];

	public void drawLayer(SpriteBatch batch) {
		for (TiledMapTileLayer ld : layers) {
			if (ld != null && ld.isVisible())
				drawLayer(batch, ld);
		}
	}

	public void drawLayer(SpriteBatch batch, TiledMapTileLayer layer) {
		MyAnimatedTiledMapTile.updateAnimationBaseTime();

		Color batchColor = batch.getColor();
		// Layer opacity scales the batch alpha: alpha 1 with opacity 0.5 gives 0.5, packed once
		// per layer.
		float color = Color.toFloatBits(batchColor.r, batchColor.g, batchColor.b, batchColor.a * layer.getOpacity());

		int layerWidth = layer.getWidth();
		int layerHeight = layer.getHeight();

		float layerTileWidth = layer.getTileWidth() * 1f;
		float layerTileHeight = layer.getTileHeight() * 1f;

		// setting up the screen points
		float screenX;
		float screenY;

		// Current texture coordinates
		float u1, v1, u2, v2;

		// visible area is a fixed 800x480 region starting at the camera position
		int col1 = Math.max((int) (camera.position.x / layerTileWidth) - 1, 0);
		// The camera position is treated as the window's lower-left corner. With 32-pixel tiles
		// and camera x 100: col1 = max(3 - 1, 0) = 2 and col2 = min(28 + 1, width) = 29, one extra
		// column each side.
		int col2 = Math.min((int) ((camera.position.x + 800f) / layerTileWidth) + 1, layerWidth);

		int row1 = Math.max((int) (camera.position.y / layerTileHeight) - 1, 0);
		int row2 = Math.min((int) ((camera.position.y + 480f) / layerTileHeight) + 1, layerHeight);

		// Drawing starts at the first visible cell, in world pixels.
		screenY = row1 * layerTileHeight;
		screenX = col1 * layerTileWidth;

		int row;
		float[] vertices = this.vertices;
		row = row1;
		while (row < row2) {
			int col = col1;
			float x = screenX;
			while (col < col2) {
				TiledMapTileLayer.Cell cell = layer.getCell(col, row);
				// Empty cells still advance x so later columns stay aligned.
				if (cell == null) {
					x += layerTileWidth;
					col++;
					continue;
				}
				TiledMapTile tile = cell.getTile();

				if (tile != null) {
					final boolean flipX = cell.getFlipHorizontally();
					final boolean flipY = cell.getFlipVertically();
					final int rotations = cell.getRotation();

					TextureRegion region = tile.getTextureRegion();

					float x1 = x;
					float y1 = (int) screenY;
					// Quad size comes from the region, not the layer's tile size, so a larger
					// region extends up and right past its cell.
					float x2 = x1 + region.getRegionWidth() * 1f;
					float y2 = y1 + region.getRegionHeight() * 1f;
					u1 = region.getU();
					// v1 takes V2 and v2 takes V because texture v runs downward while y runs
					// upward, so the quad's bottom shows the region's bottom.
					v1 = region.getV2();
					u2 = region.getU2();
					v2 = region.getV();
					// Each quad grows half a pixel per side, so neighbouring quads overlap by one
					// pixel.
					x1 -= 0.5f;
					x2 += 0.5f;
					y1 -= 0.5f;
					y2 += 0.5f;
					// Vertex order is bottom-left, top-left, top-right, bottom-right.
					vertices[0] = x1; // 0
					vertices[1] = y1;
					vertices[2] = color;
					vertices[3] = u1;
					vertices[4] = v1;
					vertices[5] = x1; // 1
					vertices[6] = y2;
					vertices[7] = color;
					vertices[8] = u1;
					vertices[9] = v2;
					vertices[10] = x2; // 2
					vertices[11] = y2;
					vertices[12] = color;
					vertices[13] = u2;
					vertices[14] = v2;
					vertices[15] = x2; // 3
					vertices[16] = y1;
					vertices[17] = color;
					vertices[18] = u2;
					vertices[19] = v1;

					// Swaps u between vertex pairs 0/2 and 1/3, mirroring the texture left to
					// right.
					if (flipX) {
						float temp = vertices[3];
						vertices[3] = vertices[13];
						vertices[13] = temp;
						temp = vertices[8];
						vertices[8] = vertices[18];
						vertices[18] = temp;
					}
					// Swaps v between vertex pairs 0/2 and 1/3, mirroring the texture top to
					// bottom.
					if (flipY) {
						float temp = vertices[4];
						vertices[4] = vertices[14];
						vertices[14] = temp;
						temp = vertices[9];
						vertices[9] = vertices[19];
						vertices[19] = temp;
					}
					// Rotation moves only texture coordinates around the corners, after any flips:
					// 90 gives each vertex the next vertex's u and v, 270 the previous one's, and
					// 180 swaps diagonal corners.
					if (rotations != 0) {
						switch (rotations) {
						case TiledMapTileLayer.Cell.ROTATE_90: {
							float tempV = vertices[4];
							vertices[4] = vertices[9];
							vertices[9] = vertices[14];
							vertices[14] = vertices[19];
							vertices[19] = tempV;

							float tempU = vertices[3];
							vertices[3] = vertices[8];
							vertices[8] = vertices[13];
							vertices[13] = vertices[18];
							vertices[18] = tempU;
							break;
						}
						case TiledMapTileLayer.Cell.ROTATE_180: {
							float tempU = vertices[3];
							vertices[3] = vertices[13];
							vertices[13] = tempU;
							tempU = vertices[8];
							vertices[8] = vertices[18];
							vertices[18] = tempU;
							float tempV = vertices[4];
							vertices[4] = vertices[14];
							vertices[14] = tempV;
							tempV = vertices[9];
							vertices[9] = vertices[19];
							vertices[19] = tempV;
							break;
						}
						case TiledMapTileLayer.Cell.ROTATE_270: {
							float tempV = vertices[4];
							vertices[4] = vertices[19];
							vertices[19] = vertices[14];
							vertices[14] = vertices[9];
							vertices[9] = tempV;

							float tempU = vertices[3];
							vertices[3] = vertices[18];
							vertices[18] = vertices[13];
							vertices[13] = vertices[8];
							vertices[8] = tempU;
							break;
						}
						}
					}
					// 20 floats are exactly one quad.
					batch.draw(region.getTexture(), vertices, 0, 20);
				}
				x += layerTileWidth;
				col++;
			}
			// Rows move upward in y.
			screenY += layerTileHeight;
			row++;
		}

	}

	public TmxLayer(TiledMap tmx) {
		map = tmx;
		layers = new TiledMapTileLayer[tmx.getLayers().getCount()];
		for (int i = 0; i < layers.length; i++) {
			// Any layer that is not a TiledMapTileLayer throws ClassCastException here.
			layers[i] = (TiledMapTileLayer) map.getLayers().get(i);
		}
		initCamera();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The camera view then overrides the transform set here, so layers and children draw in
		// camera space until resetTransform.
		applyTransform(batch, computeTransform());
		camera.update();
		batch.setTransformMatrix(camera.view);

		drawBeforeLayer(batch, parentAlpha);

		drawLayer(batch);

		drawChildren(batch, parentAlpha);
		resetTransform(batch);
	}

	/**
	 * Empty hook run after the camera transform is set and before any tiles are drawn.
	 */
	public void drawBeforeLayer(SpriteBatch batch, float parentAlpha) {

	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	public TiledMapTileLayer[] getLayers() {
		return layers;
	}

	/**
	 * Tile height times row count, e.g. 32 * 15 = 480; like the other size getters it reads only
	 * layer 0 and fails on a map with no layers.
	 */
	public float getMapHeightInPixel() {
		return layers[0].getTileHeight() * layers[0].getHeight();
	}

	public int getMapHeightInTile() {
		return layers[0].getHeight();
	}

	public TiledMapTileLayer getMapLayer() {
		return layers[0];
	}

	public float getMapWidthInPixel() {
		return layers[0].getTileWidth() * layers[0].getWidth();
	}

	public int getMapWidthInTile() {
		return layers[0].getWidth();
	}

	public float getTileHeight() {
		return layers[0].getTileHeight();
	}

	public float getTileWidth() {
		return layers[0].getTileWidth();
	}

	public TiledMap getTiledMap() {
		return map;
	}

	/**
	 * Only the position is set; drawLayer uses it alone for culling.
	 */
	public void initCamera() {

		OrthographicCamera camera = new OrthographicCamera();
		camera.position.set(0f, 0f, 0f);
		this.camera = camera;
	}

}
