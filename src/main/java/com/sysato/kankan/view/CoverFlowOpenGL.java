/*
 * Renders a row of textured covers with mirrored reflections and acts as its own GLSurfaceView
 * renderer, drawing only on request. The float position selects the centred cover. On the UI
 * thread, touch input changes it through drags, centre taps and flings, each followed by
 * requestRender. On the GL thread, onSurfaceCreated keeps the context and buffers and
 * onSurfaceChanged sets an orthographic projection. onDrawFrame builds the default cover and
 * overlay textures when flagged, draws up to seven covers around the position and preloads a wider
 * range; adapter images become 256 by 256 textures cached per bitmap.
 */
package com.sysato.kankan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sysato.styleable.ResourceIds;
import com.sysato.yingshi.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 *===================================================================================================
 * CoverFlowOpenGL 类 介绍</br>
 * 该类对 OpenGL 设置基础功能,提供默认封面,具有流畅效果的滑动等功能</br>
 * 
 * <b>Special NOTE </br>
 * 如果修改此类,每调度一次 requestRender()方法都会往 GL线程插入一个调度帧</br>
 * 使用时候注意保证无多余帧被调度新的过程</br>
 *===================================================================================================*/
public class CoverFlowOpenGL extends GLSurfaceView implements GLSurfaceView.Renderer {
	private static final String TAG = CoverFlowOpenGL.class.getCanonicalName();

	CoverFlowAdapter adapter;
	/**
	 * Built on the GL thread from defaultCover: the plain cover goes behind every image and the
	 * overlay darkens each reflection.
	 */
	private int coverTextureId, overlayTextureId;
	private int surfaceWidth, surfaceHeight;
	/**
	 * Position when the current gesture or fling began; drag offsets and fling targets are
	 * measured from it.
	 */
	float scrollStart;
	private float dragOffset;
	private float touchDownX, touchDownY;
	/**
	 * Cover index as a float: 4.3 means cover 4 is nearest the centre, shifted 0.3 of a step.
	 */
	float position;
	float velocity, speed;
	float scale;
	/**
	 * Pixels dragged per cover step, set in onSurfaceChanged.
	 */
	private int unitPixels;
	private int padding;
	long animStartTime, animDuration;
	private boolean dragging, flinging;
	/**
	 * True only while drawCovers issues its draw calls.
	 */
	boolean drawing;
	private boolean needsCoverTexture;
	private VelocityTracker velocityTracker;
	private final float zoom, spacing, verticalOffset;
	/**
	 * A unit square from -1 to 1 in triangle-strip order: bottom-left, bottom-right, top-left,
	 * top-right.
	 */
	static private final float[] vertices = new float[] { -1.0f, -1.0f, 0.0f,
			1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, };
	/**
	 * t is 1 at the bottom vertices and 0 at the top, matching bitmap rows stored top first, so
	 * images appear upright.
	 */
	static private final float[] texCoords = new float[] { 0, 1, 1, 1, 0, 0, 1,
			0, };
	private Bitmap defaultCover;

	GL10 gl;

	private TextureCache textureCache;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private float[] modelMatrix;
	private DataSetObserver dataObserver = new CoverFlowDataObserver(this);
	
	Runnable frameRunnable = new FrameUpdateRunnable(this);

	Runnable flingRunnable = new FlingRunnable(this);

	/**
	 * 构造方法
	 * @param context
	 */
	public CoverFlowOpenGL(Context context) {
		this(context, null);
	}

	/**
	 * 构造参数
	 * @param context
	 * @param attrs
	 */
	public CoverFlowOpenGL(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 获取 xml文件 数据: 0 = zoom, 1 = spacing, 2 = verticalOffset
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.coverFlowAttrs,0, 0);
		// Missing attributes fall back to 0.7, 0.14 and 0; all three are fixed after construction.
		zoom = a.getFloat(0, 0.7f);
		spacing = a.getFloat(1, 0.14f);
		verticalOffset = a.getFloat(2, 0);
		a.recycle();

		/*=================================================================================================
		 *  Setup our OpenGL View
		 *=================================================================================================*/
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
		// With WHEN_DIRTY a frame is drawn only after requestRender or a surface change, so every
		// state change here must request one.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// A translucent surface plus the zero clear alpha in onDrawFrame lets views behind show
		// between covers.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderMediaOverlay(true);

		textureCache = new TextureCache(this);
		
		position = 0.0f;
		needsCoverTexture = false;
		flinging = false;
	}

	/**
	 * 把位置限制在有效范围内
	 * @param position
	 * @return
	 */
	private float clampPosition(float position) {
		// A null adapter pins the position to 0. With an empty adapter max is -1, so any position
		// of 0 or more returns -1. With 5 covers, 7.6 becomes 4.
		if (adapter == null) {
			position = 0;
		} else {
			int max = adapter.getCount() - 1;
			if (position < 0) {
				position = 0;
			} else if (position > max) {
				position = max;
			}
		}
		
		return position;
	}

	/**
	 * Clamps a position for the helper classes of this package.
	 */
	static float clampPositionFor(CoverFlowOpenGL view, float position) {
		return view.clampPosition(position);
	}
	
	/**
	 * 加载封面材质
	 * @param coverIndex 封面索引
	 * @param gl
	 * @return 
	 */
	final GlTexture loadTexture(int coverIndex, GL10 gl) {
		GlTexture texture = null;
		// Locked on the view so concurrent callers of loadTexture use textureCache one at a time.
		synchronized (this) {
			if (adapter == null) {
				return null;
			}
			// A null image gives a null texture; drawCover then shows only the default cover.
			Bitmap image = adapter.getImage(coverIndex);
			if (image != null) {
				// check to see if we've already 'loaded' this through the cache
				GlTexture glt = (GlTexture) textureCache.get(image);
				if (glt == null) {
					// Create the texture
					int[] textures = new int[1];
					gl.glGenTextures(1, textures, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

					int width = image.getWidth();
					int height = image.getHeight();

					Bitmap cover = Bitmap.createBitmap(256, 256,
							Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(cover);
					// Fits the image in the 256 square minus padding on each side, keeping aspect:
					// padding 8 and a 400 by 300 image give scale 0.6, a 240 by 180 rect at left
					// 8, top 38.
					int imgpad = padding;
					int imgsize = 256 - imgpad * 2;
					float scale;
					if (width > height) {
						scale = ((float) imgsize / (float) width);
					} else {
						scale = ((float) imgsize / (float) height);
					}
					int bwidth = (int) (width * scale);
					int bheight = (int) (height * scale);
					float left = (imgsize - bwidth) / 2.0f + imgpad;
					float top = (imgsize - bheight) / 2.0f + imgpad;
					c.drawBitmap(image, null, new RectF(left, top, bwidth
							+ left, bheight + top), null);
					// The upload goes to the texture bound above; the staging bitmap can then be
					// recycled because GL keeps its own copy.
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, cover, 0);
					cover.recycle();

					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, 
							GL10.GL_NEAREST);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER, 
							GL10.GL_LINEAR);

					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S, 
							GL10.GL_CLAMP_TO_EDGE);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T, 
							GL10.GL_CLAMP_TO_EDGE);

					gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
							GL10.GL_REPLACE);

					glt = new GlTexture(textures, gl);

					// Later calls with the same bitmap take the cached texture instead of
					// generating a new one.
					textureCache.put(image, glt);
					texture = glt;
				} else {
					texture = glt;
				}
			}
		}

		return texture;
	}

	/**
	 * 返回构建好的 FloatBuffer
	 * 
	 * @param array
	 * @return
	 */
	private static FloatBuffer toFloatBuffer(float[] array) {
		// GL client arrays need direct, native-order memory; 4 bytes per float, and the position
		// is reset so GL reads from the first element.
		ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
		bb.order(ByteOrder.nativeOrder());

		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(array);
		fb.position(0);

		return fb;
	}

	private void drawCover(int coverIndex, float offset, GL10 gl) {

		// fetch texture
		GlTexture texture = loadTexture(coverIndex, gl);

		// 初始化 modelMatrix
		if (modelMatrix == null) {
			modelMatrix = new float[16];
			modelMatrix[15] = 1.0f;
			modelMatrix[10] = 1.0f;
			modelMatrix[5] = 1.0f;
			modelMatrix[0] = 1.0f;
		}

		// 封面变换计算
		float x = spacing * offset;
		float z = 0.4f * offset;
		if (z > 0.4f) {
			z = 0.4f;
		} else if (z < -0.4f) {
			z = -0.4f;
		}
		// In OpenGL's column-major layout index 3 is the bottom row of the first column, so w
		// varies with x and the quad is drawn tilted in the direction given by the sign of z.
		modelMatrix[3] = -z;
		modelMatrix[0] = 1.0f - Math.abs(z);
		float scale = modelMatrix[0] * 0.45f;

		gl.glPushMatrix();
		
		// Draw top cover
		gl.glTranslatef(x + 1.0f * z, 0, 0);
		gl.glScalef(scale, scale, 1);
		gl.glMultMatrixf(modelMatrix, 0);

		// Without depth testing the draw order decides overlap: the default cover first, then the
		// image over it.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, coverTextureId);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		if (texture != null) {
			// 绘制封面图片
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.ids[0]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}

		// Draw bottom cover (and image)
		gl.glTranslatef(0, -2, 0);
		gl.glScalef(1, -1, 1);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, coverTextureId);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		if (texture != null) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.ids[0]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, overlayTextureId);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();
	}

	private void drawCovers(GL10 gl) {

		drawing = true;

		// Begin drawing the covers
		gl.glPushMatrix();
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// draw center cover
		float currPosition = position;
		// Last valid index; 0 without an adapter, so only cover 0 is attempted, and loadTexture
		// returns null for it.
		int maxCovers = adapter != null ? adapter.getCount() - 1 : 0;

		// Rounds to the nearest cover. At 4.3 the centre is 4: covers 1 to 3 are drawn first, then
		// 7 down to 4, so nearer covers paint over farther ones and the centre comes last.
		int currentCover = (int) Math.floor(currPosition + 0.5);
		int minCover = currentCover - 3;
		if (minCover < 0) {
			minCover = 0;
		}

		// draw left covers
		for (int i = minCover; i < currentCover; i++) {
			drawCover(i, i - currPosition, gl);
		}

		// draw right covers
		int maxCover = currentCover + 3;
		if (maxCover > maxCovers) {
			maxCover = maxCovers;
		}

		for (int i = maxCover; i >= currentCover; i--) {
			drawCover(i, i - currPosition, gl);
		}

		gl.glPopMatrix();

		drawing = false;

		// preload textures
		if (adapter != null) {
			// Truncates instead of rounding, so at 4.7 the adapter is told 4 while cover 5 is
			// centred.
			adapter.setCurrentItem((int) currPosition);

			// The preload range is the drawn range widened by three on each side, e.g. 1..7
			// becomes -2..10, and is passed on unclamped.
			minCover -= 3;
			maxCover += 3;

			drawing = false;
			if (this.gl != null) {
				Thread th = new Thread(new TexturePreloadTask(this, minCover,
						maxCover));
				// run() on a Thread executes the task synchronously on the calling GL thread,
				// without starting a new one.
				th.run();
			}
		}
	}

	/**
	 * Snap cover to boundary.
	 */
	final void snapToItem() {
		// Acts only during a fling: rounds to the nearest cover, clamps, redraws and cancels the
		// pending fling callback.
		if (flinging) {
			// Start correction
			position = FloatMath.floor((float) (position + .5));
			position = clampPosition(position);
			requestRender();

			// 停止动画
			this.removeCallbacks(flingRunnable);
			flinging = false;
		}
	}

	private void startFling(float velocityX) {
		if (!flinging) {

			// Distance grows with the square of the velocity: 5.5 travels 30.25/20 ≈ 1.51 steps,
			// 3.5 about 0.61.
			float offsetX = velocityX * velocityX / 20.0f;
			if (velocityX < 0)
				offsetX = -offsetX;

			float futurePos = scrollStart + offsetX;

			// correct future position
			futurePos += 0.5f;
			futurePos = FloatMath.floor(futurePos);

			futurePos = clampPosition(futurePos);

			// calculate velocity
			float a = -10.0f;
			// From v² = 2·|a|·d with deceleration 10 the fling stops exactly on the target: d = 1
			// gives velocity √20 ≈ 4.47, and speed |v/a| ≈ 0.45 is the time for that velocity to
			// reach zero.
			velocity = FloatMath.sqrt(Math.abs(futurePos - scrollStart) * -a
					* 2.0f);
			if (futurePos < scrollStart)
				velocity = -velocity;
			speed = Math.abs(velocity / a);
			animStartTime = AnimationUtils.currentAnimationTimeMillis();
			flinging = true;
			// The flinging flag blocks another fling until snapToItem clears it.
			post(flingRunnable);
		}
	}

	/**
	 * 重置位置
	 */
	public final void resetPosition() {
		// Snapping first cancels any running fling; the jump to cover 0 requests no render.
		snapToItem();
		position = 0;
	}

	/**
	 * 设置封面填充值并加载默认封面
	 * 
	 * @param coverPadding
	 */
	public final void setCoverPadding(int coverPadding) {
		// Only flags the rebuild; the GL thread builds the textures on the next frame. Textures
		// already cached keep the padding they were built with.
		defaultCover = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.default_cover);
		this.padding = coverPadding;
		this.needsCoverTexture = true;
	}

	/**
	 * Seta o adaptador para mostrar as capas (covers).
	 * 
	 * @param adapter
	 *            Adaptador.
	 */
	public final void setAdapter(CoverFlowAdapter adapter) {
		Log.i(TAG, "setAdapter");

		// Moves the observer to the new adapter; passing the same adapter unregisters it and
		// registers it again.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}

		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}

		this.adapter = adapter;
		requestRender();
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Eye at z 2 looking at the origin, so quads at z 0 lie between the near and far planes 1
		// and 3 set in onSurfaceChanged.
		GLU.gluLookAt(gl, 0, 0, 2, 0, 0, 0, 0, 1, 0);

		// Make sure that we do not depth test
		gl.glDisable(GL10.GL_DEPTH_TEST);

		// Clear the screen
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// Enable client state
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Scale
		float s = scale;
		// A non-positive scale leaves the frame unscaled.
		if (s > 0)
			gl.glScalef(s, s, 1);

		if (defaultCover != null) {
			// The flag is cleared first so the textures are built once per setCoverPadding call or
			// new GL context.
			if (needsCoverTexture) {
				needsCoverTexture = false;
				if (defaultCover != null) {

					Bitmap cover = defaultCover;
					int width = cover.getWidth();
					int height = cover.getHeight();

					Bitmap cover512 = Bitmap.createBitmap(256, 256,
							Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(cover512);
					float scale;
					// Same fit as loadTexture without padding, so the longer side of the default
					// cover fills the 256 square.
					if (width > height) {
						scale = ((float) 256 / (float) width);
					} else {
						scale = ((float) 256 / (float) height);
					}

					int bwidth = (int) (width * scale);
					int bheight = (int) (height * scale);
					float left = (256 - bwidth) / 2.0f;
					float top = (256 - bheight) / 2.0f;
					c.drawBitmap(cover, null, new RectF(left, top, bwidth
							+ left, bheight + top), null);

					int[] textures = new int[1];
					GL10 gll = this.gl;
					gll.glGenTextures(1, textures, 0);
					coverTextureId = textures[0];

					gll.glBindTexture(GL10.GL_TEXTURE_2D, coverTextureId);
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, cover512, 0);
					cover512.recycle();

					gll.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					gll.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

					gll.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gll.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

					gll.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
					
					/*=================================================================================================
					 * 绘制遮盖
					 *=================================================================================================*/
					Bitmap overlay512 = Bitmap.createBitmap(256, 256,Bitmap.Config.ARGB_8888);
					Canvas c2 = new Canvas(overlay512);
					Paint p = new Paint();
					// Black at alpha 187 of 255 over exactly the default cover's rect and
					// transparent elsewhere, so blending leaves reflections at roughly a quarter
					// of their brightness.
					p.setARGB(187, 0, 0, 0);
					c2.drawRect(left, top, bwidth + left, bheight + top, p);

					int[] textures2 = new int[1];
					GL10 gll2 = this.gl;
					gll2.glGenTextures(1, textures2, 0);
					overlayTextureId = textures2[0];

					gll2.glBindTexture(GL10.GL_TEXTURE_2D, overlayTextureId);
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, overlay512, 0);
					overlay512.recycle();

					gll2.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					gll2.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

					gll2.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gll2.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

					gll2.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_REPLACE);
				}
			}
		}

		drawCovers(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		Log.i(TAG, "CHANGED");

		this.surfaceWidth = width;
		this.surfaceHeight = height;
		// Width 720 and zoom 0.7 give 720·0.45/0.7/2 ≈ 231 pixels per step.
		this.unitPixels = (int) (((float) width) * 0.45f / zoom / 2f);
		gl.glViewport(0, 0, width, height);

		float aspectRatio = width / (float) height;

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The x range scales with aspect ratio and the y range shifts by verticalOffset: 720 by
		// 480 at zoom 0.7 gives x -1.05 to 1.05 and y -0.7 to 0.7.
		gl.glOrthof(-aspectRatio * zoom, aspectRatio * zoom, (verticalOffset
				- 1 * 1.0f)
				* zoom, (verticalOffset + 1 * 1.0f) * zoom, 1, 3);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// A new GL context invalidates every texture name, so cached textures are dropped and the
		// default cover and overlay are built again on the next frame. this.gl is kept for use in
		// onDrawFrame and preloading.
		textureCache.clear();
		needsCoverTexture = true;

		Log.i(TAG, "CREATE");
		this.gl = gl;

		// Buffers are rebuilt for each new context; the vertex data itself never changes.
		vertexBuffer = toFloatBuffer(vertices);
		texCoordBuffer = toFloatBuffer(texCoords);

		// A frame is requested only when there is an adapter to show.
		if (adapter != null) {
			requestRender();
		}
	}

	/**
	 * 接收 touch事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			snapToItem();

			touchDownX = event.getX();
			touchDownY = event.getY();

			this.animStartTime = System.currentTimeMillis();

			scrollStart = position;
			dragging = false;
			// Maps x into cover steps: 0.5 at the surface centre, changing by one per unitPixels.
			// With width 720 and unitPixels 231, x 360 gives 0.5 and x 591 gives 1.5.
			float dragPos = (event.getX() * 2.0f - surfaceWidth + unitPixels)
					/ (unitPixels * 2);
			dragOffset = dragPos;

			// MOVE and UP use the tracker obtained here, and UP recycles it.
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);

			handled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			dragPos = (event.getX() * 2.0f - surfaceWidth + unitPixels)
					/ (unitPixels * 2);

			if (!dragging) {
				float dx = Math.abs(event.getX() - touchDownX);
				float dy = Math.abs(event.getY() - touchDownY);

				// start dragging only after a small movement
				if (!(dx < 5 && dy < 5)) {
					dragging = true;

					// Moving right raises dragPos and lowers position, so the covers follow the
					// finger.
					position = scrollStart + dragOffset - dragPos;
					position = clampPosition(position);

					requestRender();
					velocityTracker.addMovement(event);
				}
			} else {
				position = scrollStart + dragOffset - dragPos;
				position = clampPosition(position);
				requestRender();
				velocityTracker.addMovement(event);
			}
			handled = true;
			break;
		case MotionEvent.ACTION_UP:

			dragPos = (event.getX() * 2.0f - surfaceWidth + unitPixels)
					/ (unitPixels * 2);

			if (dragging) {
				// The drag becomes the new start point before the throw is computed.
				scrollStart = scrollStart + dragOffset - dragPos;
				scrollStart = clampPosition(scrollStart);
				position = scrollStart;

				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				// Velocity in surface widths per second times 10, clamped to ±5.5 and negated so a
				// rightward swipe moves toward lower indices: 720 px/s on a 720 px surface gives
				// 10, then -5.5.
				float xVel = velocityTracker.getXVelocity() / surfaceWidth;
				xVel = xVel * 10.0f;
				Log.i(TAG, "SPEED: " + xVel);
				if (xVel > 5.5f)
					xVel = 5.5f;
				else if (xVel < -5.5f)
					xVel = -5.5f;
				xVel = -xVel;

				startFling(xVel);
			} else if (dragPos >= 0 && dragPos <= 1) {
				// click on the center cover
				if (adapter != null) {
					// Adding 0.01 before truncating keeps a position such as 3.995 on cover 4.
					adapter.onItemClick((int) (position + 0.01));
				}
			} else if (dragPos > 0) {
				// Taps right of the band fling by 3.5 per whole step, so 1.6 gives 3.5, one cover
				// forward; taps left use (int)dragPos - 1, so -0.4 gives -3.5, one cover back.
				startFling((int) dragPos * 3.5f);
			} else {
				startFling(((int) dragPos - 1) * 3.5f);
			}
			velocityTracker.recycle();
			velocityTracker = null;

			handled = true;
			break;
		}

		return handled;
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);

		snapToItem();

		// Snaps before taking the animation clock; post runs frameRunnable on the UI thread.
		this.animDuration = animation.getDuration();
		this.animStartTime = AnimationUtils.currentAnimationTimeMillis();

		this.post(this.frameRunnable);
	}
}
