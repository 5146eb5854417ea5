/*
 * Renders the live wallpaper scene with OpenGL ES 2.0: a background image, a glow particle layer,
 * an optional tree with one of three foliage models, and five butterfly flocks. The constructor
 * builds textures, swarms, background and models as CPU-side objects. onSurfaceCreated then loads
 * their GPU resources and reapplies the theme, onSurfaceChanged sets the frustum, and onDrawFrame
 * draws each frame. Theme colors, light position and model scales live in shared fields that
 * applyTheme rewrites and the draw calls read. Touch input feeds spin, which every flock receives
 * each frame and which decays back toward zero.
 */
package com.PelbeTia.butterfly3d;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ButterflyRenderer implements WallpaperGLSurfaceView.RendererCallbacks {

	/**
	 * Theme index that configure and onSurfaceChanged pass to applyTheme.
	 */
	public int sceneIndex = 0;
	
	/**
	 * Index into wingTextures and wingMaskTextures for all five flocks, so it must stay within
	 * 0-7.
	 */
	public int wingVariant;
	/**
	 * Raw resource ids stay 0 until set; this wing pair is rewritten by the loop in
	 * onSurfaceCreated.
	 */
	private int wingRawId;
	private int wingMaskRawId;
	public int fps;
	public Texture trunkTexture;
	/**
	 * onTouch ignores horizontal drags unless this lies strictly between 0 and 1.
	 */
	public float edgeFactor;
	public Texture leafTexture;
	public Texture mossTexture;
	public Texture[] wingTextures;
	public Texture[] wingMaskTextures;
	public Texture stemTexture;
	public Texture barkTexture;
	public Texture vineTexture;
	public Texture rockTexture;
	private int trunkRawId;
	private int leafRawId;
	private int treeType;
	private ObjModel vineModel;
	private ObjModel birchModel;
	private ObjModel sosnaModel;
	private ObjModel wingModel;
	private ObjModel treeModel;	
		
	public int cameraOffset;
	
	public ParticleSwarm particlesA;
	public ParticleSwarm particlesB;
	public ParticleSwarm particlesC;
	public ParticleSwarm particlesD;
           
    public Context context;
	
	private ButterflySwarm flockA;
	private ButterflySwarm flockB;
	private ButterflySwarm flockC;
	private ButterflySwarm flockD;
	private ButterflySwarm flockE;
		
    public int fieldOfView = 45;

    /**
     * Per-frame rotation input for the flocks, kept within -100 to 100 by onTouch and decayed
     * toward 0 in onDrawFrame.
     */
    public float spin = 0.0f;
    public int speed = 1;
    /**
     * Zoom as a percentage; scale holds the same value divided by 100.
     */
    public float zoom;
    float tilt = 0.0f;
    public float scale;

    /**
     * Copied into each flock's maxScalePercent only in onSurfaceCreated, so a change shows after
     * the next surface creation.
     */
    public int maxButterflySize;
    
    public boolean showLeaves = false;
    public boolean showParticles = true;
   	public boolean showWings = true;
   	public boolean showTrunk = false;
   	public boolean showVines = false;

    public boolean depthTest = true;
    public boolean blendEnabled = true;

    public boolean wireframe = false;

    // OpenGL Matrixes... Technically, we could just allocate these on-the-fly
    // for each OpenGL call, rather than allocating them once and always
    // re-using them.
    // By allocating them up-front (and most to do with OpenGL is about
    // pre-allocation and reusing pre-allocated memory, rather than allocating
    // on-the-fly), we avoid runtime allocation.
    // While of course, not everything can or should be pre-allocated, being
    // smart about what you do allocate versus what you do not allocate,
    // can have drastic improvements in performance.
    public float[] viewMatrix;
    /**
     * Reset to identity each frame and moved 3.4 units along -z before the tree draw.
     */
    private float[] modelMatrix;
    public float[] tempMatrix;  
    public float[] rotationMatrix;
    public float[] scaleMatrix;
    public float[] translateMatrix;
    
    public float[] fogMatrix;
    public Texture barkMesh;
    
    public Texture mossMesh;

    public Texture rockMesh;              
       
    public float[] lightMatrix;
    /**
     * mvpBase holds view times model, or the view alone for the background; mvpMatrix is
     * projection times mvpBase.
     */
    public float[] mvpBase;
    public float[] projectionMatrix;
    public float[] mvpMatrix;
    
    public boolean sceneDirty = false;

    // Camera settings
    Camera camera;
    
    public Background background;
    public boolean autoRotate = true;
    public boolean touchActive = false;
    
    /**
     * Set to +1 or -1 when spin hits a clamp and kept afterwards; only its magnitude is used, as
     * the per-frame decay step.
     */
    private float dragDirection;
    public Color4 sceneColor;
    
    private Color4 wingColor;

    public Texture glowTexture;
    public Color4 glowColor;
    public Color4 leafColor;
    public Color4 stemColor;
    public boolean visible = true;
    
    int frameTick = 0;
	/**
	 * 0 for landscape or square surfaces and 90 for portrait, set in onSurfaceChanged.
	 */
	public int orientation;
    public boolean isPortrait = false;
    
    /**
     * Butterfly density from setDensity; particlesA is drawn only when it is 5 or more.
     */
    private int density;
    
    public boolean hasGlow = false;
    public boolean lowDensity = false;
    /**
     * When false, onDrawFrame skips the trunk and every foliage model.
     */
    private boolean hasTrunk = false;
    /**
     * X of the previous touch event, updated on every action, so a new gesture starts its delta
     * from its own first point.
     */
    private float lastTouchX;
    /**
     * Only x, y and z are read, as the light position passed to every model draw.
     */
    public Color4 lightPosition;
   	
    public ButterflyRenderer(Context context) {
    	Log.d("SDRenderer", "context init");
    	this.context = context;
    	Log.d("SDRenderer", "context done");
        viewMatrix = new float[16];
        modelMatrix = new float[16];
        tempMatrix = new float[16];
        rotationMatrix = new float[16];
        scaleMatrix = new float[16];
        translateMatrix = new float[16];

        sceneColor = new Color4(1f, 1f, 1f, 250/255f);
        wingColor = new Color4(1f, 1f, 1f, 250/255f);
        glowColor = new Color4(101/255f, 106/255f, 114/255f, 190/255f);
        leafColor = new Color4(248/255f, 200/255f, 174/255f, 1f);
        stemColor = new Color4(141/255f, 146/255f, 160/255f, 250/255f);   
        
        fogMatrix = new float[16];
        barkMesh = new Texture();
        mossMesh = new Texture();
        
        rockMesh = new Texture();
        lightMatrix = new float[16];
        
        mvpBase = new float[16];
        projectionMatrix = new float[16];
        mvpMatrix = new float[16];  
		
        // Position the eye in front of the origin.        
        android.opengl.Matrix.setIdentityM(viewMatrix, 0);
        camera = new Camera();
        camera.eyePosition.x = 0; camera.eyePosition.y = 0; camera.eyePosition.z = 3;
        // createScene runs after context and sceneColor are set, because it loads models through
        // context and passes sceneColor to every swarm.
        createScene();
        // mvpBase starts as the camera view; mvpMatrix is first set in onSurfaceChanged, once
        // projectionMatrix holds a frustum.
        android.opengl.Matrix.multiplyMM(mvpBase, 0, camera.computeViewMatrix(this), 0, viewMatrix, 0);
    }

	/**
	 * Creates the five models from asset names; their GL data loads later in onSurfaceCreated, and
	 * applyTheme sets scale fields on these objects.
	 */
	public void loadModels() {
		wingModel = new ObjModel(context, "wing.obj");
		vineModel = new ObjModel(context, "vine.obj");
		sosnaModel = new ObjModel(context, "sosna2.obj");
		birchModel = new ObjModel(context, "birchleav3.obj");
		treeModel = new ObjModel(context, "tree3.obj");
	}
       
    /**
     * Requires createScene to have run, since it uses the flocks, the models and background; it
     * also runs on every surface change.
     */
    public void applyTheme(int value) {
    	sceneIndex = value;
        
    	sceneColor.set(1f, 1f, 1f, 1f);
    	
		// wingRawId is 0 until the wing loop in onSurfaceCreated has run, and afterwards holds the
		// resource chosen there for i == 7.
		flockA.setContext(context, wingRawId);
		flockB.setContext(context, wingRawId);
		flockC.setContext(context, wingRawId);
		flockD.setContext(context, wingRawId);
		flockE.setContext(context, wingRawId);
		
    	lightPosition = new Color4(30, 30, -10, 0);
    	
    	if(orientation==90) lightPosition = new Color4(30, 30, -10, 0);
    	
    	// Wing and vine scales are reset for every index, before any theme case runs.
    	wingModel.scale = 0.85f;
		vineModel.scale = 0.8f;
		
    	// Values outside 0-3 keep a white sceneColor and the default lightPosition. They also
    	// leave the tree, birch and sosna scales and the background image as they were.
    	switch (value) {
    	case 0:
        	sceneColor.set(223/255f, 232/255f, 187/255f, 1f);
        	leafColor.set(238/255f, 228/255f, 168/255f, 1f);
        	stemColor.set(9/255f, 204/255f, 138/255f, 1f);
        	glowColor.set(223/255f, 232/255f, 187/255f, 255/255f);
        	// lightPosition x, y and z go to every model draw in onDrawFrame. Case 1 keeps the
        	// default z of -10.
        	lightPosition = new Color4(30, 30, -15, 0f);
			treeModel.scale = 0.45f;
			birchModel.scale = 0.6f;
			sosnaModel.scale = 0.75f;
    		// Each case hands the freshly set sceneColor to the background together with its
    		// image.
    		background.setBackground(R.raw.back2, 0, 0, 0, 0, 0, sceneColor);
    		break;
    	case 1:
        	sceneColor.set(230/255f, 247/255f, 179/255f, 1f);
        	leafColor.set(202/255f, 204/255f, 58/255f, 1f);
        	stemColor.set(150/255f, 228/255f, 0f, 1f);
        	glowColor.set(1f, 240/255f, 0f, 1f);
			treeModel.scale = 0.4f;
			birchModel.scale = 0.6f;
			sosnaModel.scale = 0.7f;
    		background.setBackground(R.raw.forestcanada, 0, 0, 0, 0, 0, sceneColor);
    		break;
    	case 2:
        	sceneColor.set(245/255f, 239/255f, 218/255f, 1f);
        	leafColor.set(1f, 1f, 1f, 1f);
        	stemColor.set(9/255f, 204/255f, 138/255f, 1f);
        	glowColor.set(245/255f, 239/255f, 218/255f, 1f);
        	lightPosition = new Color4(30, 30, -20, 0);
			treeModel.scale = 0.5f;
			birchModel.scale = 0.7f;
			sosnaModel.scale = 0.7f;
    		background.setBackground(R.raw.back3, 0, 0, 0, 0, 0, sceneColor);
    		break;
    	case 3:
        	sceneColor.set(231/255f, 231/255f, 238/255f, 1f);
        	leafColor.set(218/255f, 120/255f, 10/255f, 1f);
        	stemColor.set(1f, 174/255f, 0/255f, 1f);
        	glowColor.set(250/255f, 206/255f, 174/255f, 1f);
        	lightPosition = new Color4(30, 30, -20, 0);
			treeModel.scale = 0.25f;
			birchModel.scale = 0.6f;
			sosnaModel.scale = 0.75f;
    		background.setBackground(R.raw.back4, 0, 0, 0, 0, 0, sceneColor);
			vineModel.scale = 0.8f;
    		break;
    	}    
    }

    /**
     * zoomPercent 80 gives zoom 80 and scale 0.8. onSurfaceCreated calls this with the current
     * fields, which reapplies the theme there.
     */
    public void configure(int sceneIndex, int cameraOffset, int zoomPercent) {
        this.sceneIndex  = sceneIndex;
        zoom = zoomPercent;
        scale = zoom / 100.0f;
        this.cameraOffset = cameraOffset;
        sceneDirty = false;
        applyTheme(this.sceneIndex);
        
    }

    // MOTION
    
    public boolean onTouch(MotionEvent e) {
        float eventX = e.getX();
        // Only moves change spin; every other action just records the position below.
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
	        float deltaX = eventX - lastTouchX;
	        // With edgeFactor outside (0, 1) the move still updates lastTouchX but adds no spin.
	        if ((edgeFactor <= 0) || (edgeFactor >= 1)) deltaX = 0;
	        // A delta of 0.05 subtracts 50; a delta of 0.2 from rest gives -200, clamped to -100
	        // with dragDirection set to -1.
	        spin -= deltaX*1000f;
	        if (spin>=100) { 
	        	spin = 100f;
	        	dragDirection = 1;
	        }
	        if (spin<=-100) { 
	        	spin = -100f;
	        	dragDirection = -1;
	        }
        }
        lastTouchX = eventX;
        return true;
    }
        
    // Lifecycle
    
    public void onPause() {
        // Fill this in with whatever we have to execute when our app loses focus.
    }
  
    public void setWingVariant(int wingVariant) {
    	// 8 selects the last wing pair with lowDensity set; any other value is stored as given and
    	// indexes the eight-entry wing arrays in onDrawFrame.
    	if(wingVariant == 8) {
    		this.lowDensity = true;
    		this.wingVariant = 7;
    	}
    	else {
    		this.wingVariant = wingVariant;
    		this.lowDensity = false;
    	}
    }
    
    /**
     * Allocates CPU-side objects only; the Texture objects stay empty and the wing arrays hold
     * null slots until onSurfaceCreated fills them.
     */
    public void createScene() {
    	trunkTexture = new Texture();
		leafTexture = new Texture();
		mossTexture = new Texture();
		wingTextures = new Texture[8];
		wingMaskTextures = new Texture[8];
		stemTexture = new Texture();
		barkTexture = new Texture();
		vineTexture = new Texture();
		rockTexture = new Texture();
		// The five flocks are built with identical arguments; setDensity later changes their
		// counts.
		flockA = new ButterflySwarm(10 * 2, 25, 1.5f, 0.5f, 10, -10, 0, sceneColor, 1);
		flockB = new ButterflySwarm(10 * 2, 25, 1.5f, 0.5f, 10, -10, 0, sceneColor, 1);
		flockC = new ButterflySwarm(10 * 2, 25, 1.5f, 0.5f, 10, -10, 0, sceneColor, 1);
		flockD = new ButterflySwarm(10 * 2, 25, 1.5f, 0.5f, 10, -10, 0, sceneColor, 1);
		flockE = new ButterflySwarm(10 * 2, 25, 1.5f, 0.5f, 10, -10, 0, sceneColor, 1);
		// The four particle swarms differ only in their third argument.
		particlesA = new ParticleSwarm(10, 10, 8.0f, 1.5f, -10, 10, 0.7f, sceneColor);
		particlesB = new ParticleSwarm(10, 10, 10.0f, 1.5f, -10, 10, 0.7f, sceneColor);
		particlesC = new ParticleSwarm(10, 10, 7.0f, 1.5f, -10, 10, 0.7f, sceneColor);
		particlesD = new ParticleSwarm(10, 10, 11.0f, 1.5f, -10, 10, 0.7f, sceneColor);
        // The null check keeps an existing background when createScene runs again.
        if(background == null) background = new Background(context, 26, 26, -14);
        onPause();
    	// Replaces all five models; their GL data loads in onSurfaceCreated.
    	loadModels();
    }
    
	public void setDensity(int density) {
		this.density = density;
		// Each flock gets twice the density: density 5 gives 10 per flock and 50 across the five.
		flockA.setButterflyCount(density * 2);
		flockB.setButterflyCount(density * 2);
		flockC.setButterflyCount(density * 2);
		flockD.setButterflyCount(density * 2);
		flockE.setButterflyCount(density * 2);
	}
	
	public void resetSpin() {		
		spin = 0.0f;
	}
	
	/**
	 * treeType keeps the set index, which later picks the foliage model: 1 sosna, 2 birch, 3
	 * vine, and 0 draws no tree. trunkRawId and leafRawId are read only in onSurfaceCreated, so a
	 * change loads on the next surface creation. Other values keep the previous resources and
	 * hasTrunk.
	 */
	public void setTextureSet(int value) {
		treeType = value;
		switch(value) {
		case 0:
			hasTrunk = false;
			trunkRawId = R.raw.treecorelight;
			leafRawId = R.raw.sosna;
			break;
			
		case 1:
			hasTrunk = true;
			trunkRawId = R.raw.treecorelight;
			leafRawId = R.raw.sosna;
			break;
			
		case 2:
			hasTrunk = true;
			trunkRawId = R.raw.divbirch;
			leafRawId = R.raw.listbereza4;
			break;
			
		case 3:
			hasTrunk = true;
			trunkRawId = R.raw.barkseamt26;
			leafRawId = R.raw.plyusch;
			break;
		}				
	}

    /**
     * Each unit of x or y moves the eye 0.005, with x inverted; y = 100 adds 0.5, which is clamped
     * to 0.3, so the eye stays within ±0.3 of its start.
     */
    public void dragCamera(float x, float y) {
	    camera.eyePosition.y += y * 0.005f;
	    camera.eyePosition.x -= x * 0.005f;
	    
	    if(camera.eyePosition.y>=0.3) camera.eyePosition.y = 0.3f;
	    if(camera.eyePosition.y<=-0.3) camera.eyePosition.y = -0.3f;
	    
	    if(camera.eyePosition.x>=0.3) camera.eyePosition.x = 0.3f;
	    if(camera.eyePosition.x<=-0.3) camera.eyePosition.x = -0.3f;
    }
	
	public void onResume() {
	}
    
    @Override
    public void onDrawFrame(GL10 unused) {
    	
    	// Spin steps back toward 0 by one per frame and stops at 0, so a clamped ±100 rests after
    	// 100 frames. dragDirection is 0 until the first clamp, so no decay happens before then.
    	if(spin!=0) {
    		spin -= Math.signum(spin) * Math.min(Math.abs(spin), Math.abs(dragDirection));
    	}
	
	        // Render
	                 
	        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glClearDepthf(1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	        
	        // Set up a model, view and projection matrix!       
                    
	        android.opengl.Matrix.setIdentityM(viewMatrix, 0); // essential!
	        // viewMatrix is identity here, so mvpBase is just the camera view.
	        android.opengl.Matrix.multiplyMM(mvpBase, 0, camera.computeViewMatrix(this), 0, viewMatrix, 0);
	
	        // Take the combined MVP matrix
	        android.opengl.Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpBase, 0);
	
	        // With depth testing off the background neither tests against nor writes depth, so it
	        // cannot block later geometry.
	        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	  
	        background.draw(this, viewMatrix, mvpMatrix, camera, false);        
	
		   		
	        // Only particlesA is drawn, and only when density is 5 or more.
	        if(density >= 5){
	        	GLES20.glEnable(GLES20.GL_BLEND);
	            // A source factor of GL_ONE expects colors already multiplied by their alpha.
	            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA); 
				particlesA.draw(0, camera, this, glowColor, density);
	        	GLES20.glDisable(GLES20.GL_BLEND);
	        }

	
	        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            Matrix.setIdentityM(modelMatrix, 0);
            // The tree sits 3.4 units along -z from the origin.
            Matrix.translateM(modelMatrix, 0, 0.0f, 0.0f, -3.4f);
	        // Overwrites the view-only mvpBase used for the background with view times model.
	        android.opengl.Matrix.multiplyMM(mvpBase, 0, camera.viewMatrix, 0, modelMatrix, 0);
	        android.opengl.Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpBase, 0);
	        // Culling is on for the trunk, and when hasTrunk is false it also stays on for the
	        // flocks.
	        GLES20.glEnable(GLES20.GL_CULL_FACE);
			if(hasTrunk) { 
				treeModel.draw(modelMatrix, mvpMatrix, lightPosition.x, lightPosition.y, lightPosition.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, sceneColor, trunkTexture.getId(), trunkTexture.getId(), 0);
				// Foliage draws with culling off so back faces of the leaves show; the next frame
				// turns culling back on before the trunk.
				GLES20.glDisable(GLES20.GL_CULL_FACE);
				if(treeType==1) {
					sosnaModel.draw(modelMatrix, mvpMatrix, lightPosition.x, lightPosition.y, lightPosition.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, sceneColor, leafTexture.getId(), leafTexture.getId(), 0);
				}
				if(treeType==2) {
					birchModel.draw(modelMatrix, mvpMatrix, lightPosition.x, lightPosition.y, lightPosition.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, sceneColor, leafTexture.getId(), leafTexture.getId(), 0);
				}
				if(treeType==3) {
					// The vine draw passes vineTexture as its second texture, where sosna and
					// birch pass leafTexture twice.
					vineModel.draw(modelMatrix, mvpMatrix, lightPosition.x, lightPosition.y, lightPosition.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, sceneColor, leafTexture.getId(), vineTexture.getId(), 0);
				}
			}
			// Flocks draw after the tree with depth testing still on; the last argument alternates
			// between -1 and 1 across the five flocks.
			flockA.updateAndDraw(spin, camera, this, false, sceneColor, wingModel, wingTextures[wingVariant].getId(), wingMaskTextures[wingVariant].getId(), -1);
			flockB.updateAndDraw(spin, camera, this, false, sceneColor, wingModel, wingTextures[wingVariant].getId(), wingMaskTextures[wingVariant].getId(), 1);
			flockC.updateAndDraw(spin, camera, this, false, sceneColor, wingModel, wingTextures[wingVariant].getId(), wingMaskTextures[wingVariant].getId(), -1);
			flockD.updateAndDraw(spin, camera, this, false, sceneColor, wingModel, wingTextures[wingVariant].getId(), wingMaskTextures[wingVariant].getId(), 1);
			flockE.updateAndDraw(spin, camera, this, false, sceneColor, wingModel, wingTextures[wingVariant].getId(), wingMaskTextures[wingVariant].getId(), -1);
    }
    
    /**
     * The shorter screen side spans ±0.055 at the near plane. For portrait 1080x1920 (ratio
     * 0.5625), left/right are ±0.055 and bottom/top about ±0.0978.
     */
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        
        // Landscape example: 1920x1080 gives a ratio of about 1.778, left/right about ±0.0978 and
        // bottom/top ±0.055.
        float ratio = (float) width / height;
                
		if(width < height) {
			camera.left = -0.055f;
	        camera.right = 0.055f;
			camera.bottom = camera.left / ratio; 
			camera.top = camera.right / ratio;		
	        orientation = 90;
		}
		else {
			camera.left = -0.055f*ratio;
	        camera.right = 0.055f*ratio;
			camera.bottom = -0.055f; 
			camera.top = 0.055f;		
	        orientation = 0;
		}
					
        // Near plane 0.1 and far plane 150; geometry outside that depth range is clipped.
        Matrix.frustumM(projectionMatrix, 0, camera.left, camera.right, camera.bottom, camera.top, 0.1f, 150f);
        android.opengl.Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpBase, 0);
        camera.computeFrustumPlanes(this);    
        // Reapplies the theme after every size change, once orientation has been set.
        applyTheme(sceneIndex);                
    }
    
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    	// Textures, shaders and model data are loaded here each time the surface is created.
    	glowTexture = new Texture();
	    GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);
	    
	    // Set the background clear color to black.
	    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
	    
	    camera.computeFrustumPlanes(this);
	    float[] aliasedSizeRange = new float[2];
	    GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, aliasedSizeRange, 0);
	    
	    // Loads GL data for the five models created by loadModels.
	    birchModel.load(1);
		sosnaModel.load(1);
		wingModel.load(2);
		treeModel.load(0);
		vineModel.load(1);

		// Reapplies the theme before the shaders and textures below are set up; (int)zoom passes
		// back the stored percentage.
		configure(sceneIndex, cameraOffset, (int)zoom);
		
    	particlesA.init();
    	particlesB.init();
    	particlesC.init();
    	particlesD.init();
    	flockA.initShaders();
    	flockA.maxScalePercent = maxButterflySize;
    	flockB.initShaders();
    	flockB.maxScalePercent = maxButterflySize;
    	flockC.initShaders();
    	flockC.maxScalePercent = maxButterflySize;
    	flockD.initShaders();
    	flockD.maxScalePercent = maxButterflySize;
    	flockE.initShaders();
    	flockE.maxScalePercent = maxButterflySize;
    	
    	// setTextureSet must have run first so trunkRawId and leafRawId hold resource ids;
    	// openRawResource throws Resources.NotFoundException for an id with no resource.
    	InputStream is = context.getResources().openRawResource(trunkRawId);        
        trunkTexture.load(is);
        if (is != null) {
            // A failed close is printed and otherwise ignored, since the texture has already
            // loaded.
            try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        is = context.getResources().openRawResource(leafRawId);        
        leafTexture.load(is);
        if (is != null) {
            try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    	
        is = context.getResources().openRawResource(R.raw.glow128);
        glowTexture.load(is);
        if (is != null) {
            try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        
        // Slot i of both arrays is the wingVariant value that selects it; the loop leaves
        // wingRawId and wingMaskRawId holding the i == 7 pair.
        for(int i=0;i<8;i++) {
	        if(i == 0) {
	        	wingRawId = R.raw.wing1;
	        	wingMaskRawId = R.raw.wing1m;
	        }
	        if(i == 1) {
	        	wingRawId = R.raw.wing8;
	        	wingMaskRawId = R.raw.wing8m;
	        }
	        if(i == 2) {
	        	wingRawId = R.raw.wing9;
	        	wingMaskRawId = R.raw.wing9m;
	        }
	        if(i == 3) {
	        	wingRawId = R.raw.wing2;
	        	wingMaskRawId = R.raw.wing2m;
	        }
	        if(i == 4) {
	        	wingRawId = R.raw.wing5;
	        	wingMaskRawId = R.raw.wing5m;
	        }
	        if(i == 5) {
	        	wingRawId = R.raw.wing6;
	        	wingMaskRawId = R.raw.wing6m;
	        }
	        if(i == 6) {
	        	wingRawId = R.raw.wing7;
	        	wingMaskRawId = R.raw.wing7m;
	        }
	        if(i == 7) {
	        	wingRawId = R.raw.wing10;
	        	wingMaskRawId = R.raw.wing10m;
	        }
	        	        
	        is = context.getResources().openRawResource(wingRawId);
	        // Each slot gets a new Texture, replacing any from an earlier surface.
	        wingTextures[i] = new Texture();
	        wingTextures[i].load(is);
			if (is != null) {
			    try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	        
			is = context.getResources().openRawResource(wingMaskRawId);
			wingMaskTextures[i] = new Texture();
			wingMaskTextures[i].load(is);
			if (is != null) {
			    try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
                	
        is = context.getResources().openRawResource(R.raw.vineblackm);
		vineTexture.load(is);
		if (is != null) {
		    try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	    // Background and flock settings load last, after every texture has been loaded.
	    background.load();
	    flockA.loadSettings(this);
	    flockB.loadSettings(this);
	    flockC.loadSettings(this);
	    flockD.loadSettings(this);
	    flockE.loadSettings(this);
    }    

}
